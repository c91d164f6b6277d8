/*
 * Collects item ids and labels in two parallel lists, so a row's position indexes both, and turns
 * them into a modal ListPopupWindow over those labels. A tapped row first dismisses the popup,
 * then goes to the listener with its id, label, anchor and position. build only creates the popup;
 * the caller shows it.
 */
package com.garlevio.android.voicestorm;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * A small popup menu anchored to a view: a tapped item closes it and goes to the listener with its id,
 * its label, the anchor and its position.
 */
public class ContextMenu {

  public interface ContextMenuListener {
    void onContextMenuItemClick(int id, String label, View anchor, int position);
  }

  public static ContextMenuBuilder builder(Context context) {
    return new ContextMenuBuilder(context);
  }

  public static class ContextMenuBuilder {
    private final Context context;
    private final List<Integer> ids = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    private View anchor;
    private ContextMenuListener listener;

    ContextMenuBuilder(Context context) {
      this.context = context;
    }

    public ContextMenuBuilder addItem(int id, @StringRes int label) {
      ids.add(id);
      // The label is looked up from the string resource right away, keeping ids and labels the
      // same length.
      labels.add(context.getString(label));
      return this;
    }

    public ContextMenuBuilder setAnchor(View anchor) {
      this.anchor = anchor;
      return this;
    }

    public ContextMenuBuilder setListener(ContextMenuListener listener) {
      this.listener = listener;
      return this;
    }

    public ListPopupWindow build() {
      ListPopupWindow popup = new ListPopupWindow(context);
      popup.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels));
      popup.setAnchorView(anchor);
      popup.setModal(true);
      // The listener and anchor fields are read when a row is tapped, so a listener set after
      // build still gets the click.
      popup.setOnItemClickListener((parent, view, position, id) -> {
        // Dismissed before the listener runs, so the listener may open another popup or screen
        // with this one already gone.
        popup.dismiss();
        if (listener != null) {
          listener.onContextMenuItemClick(ids.get(position), labels.get(position), anchor, position);
        }
      });
      return popup;
    }
  }
}
