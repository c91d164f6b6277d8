/*
 * Builder collects a title, parallel lists of item title resources and ids, and a parcelable
 * Callback into the fragment's arguments, then shows a new sheet under TAG. onCreateView rebuilds
 * the sheet from those arguments alone, inflating one text item per title, so the sheet survives
 * recreation. A tap dismisses the sheet and then invokes the callback with the host activity and
 * the item's id.
 */
package com.garlevio.android.voicestorm.customviews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.Callback;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

/**
 * A bottom sheet with a title and a list of items; a tapped item closes the sheet and its id goes to
 * the callback.
 */
public class BottomSheetBuilder extends BottomSheetDialogFragment {
  private static final String ARG_TITLE = "ARG_TITLE";
  private static final String ARG_ITEM_TITLES = "ARG_ITEM_TITLES";
  private static final String ARG_ITEM_IDS = "ARG_ITEM_IDS";
  private static final String ARG_CALLBACK = "ARG_CALLBACK";
  /**
   * The tag the sheet is shown under in the fragment manager.
   */
  public static final String TAG = BottomSheetBuilder.class.getName() + ".TAG";

  public static Builder builder() {
    return new Builder();
  }

  public static class Builder {
    private final Bundle args = new Bundle();
    private final ArrayList<Integer> titles = new ArrayList<>();
    /**
     * Kept in step with titles: addItem appends to both lists, so index i of each belongs to the
     * same item.
     */
    private final ArrayList<Integer> ids = new ArrayList<>();

    public Builder setTitle(@StringRes int title) {
      args.putInt(ARG_TITLE, title);
      return this;
    }

    public Builder addItem(@StringRes int title, int id) {
      titles.add(title);
      ids.add(id);
      return this;
    }

    /** Invoked with the tapped item's id. */
    public Builder setCallback(Callback callback) {
      args.putParcelable(ARG_CALLBACK, callback);
      return this;
    }

    public void show(FragmentManager fragmentManager) {
      // The item lists are put into the arguments only when the sheet is shown.
      args.putIntegerArrayList(ARG_ITEM_TITLES, titles);
      args.putIntegerArrayList(ARG_ITEM_IDS, ids);
      BottomSheetBuilder sheet = new BottomSheetBuilder();
      sheet.setArguments(args);
      sheet.show(fragmentManager, TAG);
    }
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Bundle args = requireArguments();
    LinearLayout list = (LinearLayout) inflater.inflate(R.layout.fragment_bottom_sheet, container, false);
    TextView title = list.findViewById(R.id.bottom_sheet_title);
    // A missing title reads as 0, which hides the title view.
    if (args.getInt(ARG_TITLE) != 0) {
      title.setText(args.getInt(ARG_TITLE));
    } else {
      title.setVisibility(View.GONE);
    }
    ArrayList<Integer> titles = args.getIntegerArrayList(ARG_ITEM_TITLES);
    ArrayList<Integer> ids = args.getIntegerArrayList(ARG_ITEM_IDS);
    // titles and ids are read with the same index, as addItem stored them.
    for (int i = 0; i < titles.size(); i++) {
      TextView item = (TextView) inflater.inflate(R.layout.bottom_sheet_item, list, false);
      item.setText(titles.get(i));
      int id = ids.get(i);
      item.setOnClickListener(v -> {
        // The callback is read from the arguments when the item is tapped, not captured when the
        // list is built.
        Callback callback = args.getParcelable(ARG_CALLBACK);
        // The sheet is dismissed before the callback runs, and getActivity is read after
        // dismissing.
        dismiss();
        if (callback != null) {
          callback.invoke(getActivity(), id);
        }
      });
      list.addView(item);
    }
    return list;
  }
}
