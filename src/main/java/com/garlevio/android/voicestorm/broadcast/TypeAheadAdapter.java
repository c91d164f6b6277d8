/*
 * Feeds a RecyclerView with type-ahead results as checkable user rows, and keeps a selection list
 * that lasts across result changes and saved state. When there are no results, a single hint row
 * is shown instead. Clicking a row goes through SelectionListener: onSelectRequested may veto, the
 * maxSelection limit triggers onLimitReached, and otherwise the result is added to or removed from
 * the selection with onSelectionChanged. Selection is matched by result id, not by object
 * identity.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.EndlessScrollAdapter;
import com.garlevio.android.voicestorm.databinding.HintItemBinding;
import com.garlevio.android.voicestorm.databinding.ResultItemBinding;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.Parcels;

public class TypeAheadAdapter extends EndlessScrollAdapter {
  private static final String SELECTED_RESULTS_KEY = TypeAheadAdapter.class.getName() + ".SELECTED_TYPE_AHEAD";

  /**
   * The default of -1 means no limit, because onClick compares the selection size for equality and
   * a size is never -1.
   */
  private int maxSelection = -1;
  private List<DsApiTypeAheadResult> selectedResults;
  private List<DsApiTypeAheadResult> results;
  private SelectionListener selectionListener;
  private CharSequence hintText;

  public TypeAheadAdapter(@Nullable Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      selectedResults = new ArrayList<>();
    } else {
      // Restores the selection written by saveState under the same key.
      selectedResults = Parcels.unwrap(savedInstanceState.getParcelable(SELECTED_RESULTS_KEY));
    }
    results = new ArrayList<>();
    // Stable ids come from getItemId, which uses the hash of the result id and 0 for the hint row.
    setHasStableIds(true);
  }

  private int getResultCount() {
    return results.size();
  }

  public void clearResults() {
    results.clear();
    notifyDataSetChanged();
  }

  @NonNull
  public List<DsApiTypeAheadResult> getSelectedResults() {
    return selectedResults;
  }

  @NonNull
  public DsApiTypeAheadResult getItem(int position) {
    // Position 0 with no results is the hint row. The empty result only fills the return value and
    // is never bound as a result.
    if (0 == getResultCount()) {
      // placeholder item for the hint row shown when there are no results
      return new DsApiTypeAheadResult();
    }
    return results.get(position);
  }

  @Override
  public int getItemCount() {
    // Never less than 1, so an empty list still shows the hint row.
    return Math.max(getResultCount(), 1);
  }

  @Override
  public long getItemId(int position) {
    if (0 == getResultCount()) {
      return 0;
    }
    return getItem(position).id.hashCode();
  }

  @Override
  public int getItemViewType(int position) {
    // Type 1 is the hint row and type 2 a result row. Every row shares one type, since only an
    // empty list shows the hint.
    return results.size() == 0 ? 1 : 2;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    super.onBindViewHolder(holder, position);
    if (holder instanceof HintViewHolder) {
      ((HintViewHolder)holder).bindHint(hintText);
    } else if (holder instanceof ResultViewHolder) {
      ((ResultViewHolder)holder).bind(getItem(position));
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    if (viewType == 1) {
      return new HintViewHolder(HintItemBinding.inflate(inflater, parent, false));
    } else {
      return new ResultViewHolder(ResultItemBinding.inflate(inflater, parent, false));
    }
  }

  /**
   * With 3, for example, a click on a fourth unchecked row while 3 are selected calls
   * onLimitReached and selects nothing.
   */
  public void setMaxSelection(int maxSelection) {
    this.maxSelection = maxSelection;
  }

  /**
   * A linear scan of the selection, comparing ids with DisplayUtils.areEqual.
   */
  public boolean isSelected(@NonNull DsApiTypeAheadResult result) {
    for (DsApiTypeAheadResult selectedResult : selectedResults) {
      if (DisplayUtils.areEqual((Object) selectedResult.id, (Object) result.id)) {
        return true;
      }
    }
    return false;
  }

  public void setHintText(CharSequence charSequence) {
    hintText = charSequence;
  }

  public void saveState(@NonNull Bundle outState) {
    outState.putParcelable(SELECTED_RESULTS_KEY, Parcels.wrap(selectedResults));
  }

  /**
   * onSelectRequested returning false cancels the click before the limit check. onLimitReached is
   * called only for clicks that would exceed maxSelection.
   */
  public interface SelectionListener {
    boolean onSelectRequested(@NonNull TypeAheadAdapter adapter, @NonNull DsApiTypeAheadResult result);
    void onSelectionChanged(@NonNull TypeAheadAdapter adapter, @NonNull DsApiTypeAheadResult result, boolean selected);
    void onLimitReached(@NonNull TypeAheadAdapter adapter);
  }

  private static class HintViewHolder extends RecyclerView.ViewHolder {
    private HintItemBinding binding;
    public HintViewHolder(HintItemBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }

    public void bindHint(CharSequence hint) {
      binding.hintView.setText(hint);
    }
  }

  protected class ResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected ResultItemBinding binding;
    protected DsApiTypeAheadResult result;

    ResultViewHolder(@NonNull ResultItemBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }

    public void bind(@NonNull DsApiTypeAheadResult result) {
      try {
        this.result = result;
        binding.userRow.setName(result.name);
        if (!TextUtils.isEmpty(result.email)) {
          binding.userRow.setEmail(result.email);
        } else {
         binding.userRow.setEmail(null);
        }
        binding.userRow.setImages(result.images);
        try {
          // A numeric id becomes the user id. A non-numeric id falls back to the absolute value of
          // its string hash.
          binding.userRow.setUserId(Long.valueOf(result.id).longValue());
        } catch (NumberFormatException e) {
          binding.userRow.setUserId(Math.abs(result.id.hashCode()));
        }
        binding.userRow.getRoot().setPadding(0, 0, 0, 0);
        // The checkbox mirrors the selection list, so it stays correct when a recycled holder is
        // bound to another result.
        binding.checkBox.setChecked(isSelected(result));
        binding.getRoot().setOnClickListener(this);
      } catch (NumberFormatException e) {
        e.printStackTrace();
        binding.getRoot().setVisibility(View.GONE);
      }
    }

    @Override
    public void onClick(View view) {
      // Checking an unchecked row passes the listener veto and then the limit check before the
      // result is added. Unchecking removes it by id. The checkbox is toggled only after the
      // selection list has changed.
      if (!binding.checkBox.isChecked()) {
        if ((null != selectionListener)) {
          if (!selectionListener.onSelectRequested(TypeAheadAdapter.this, result)) {
            return;
          }
        }
        if (selectedResults.size() == maxSelection) {
          if (null != selectionListener) {
            selectionListener.onLimitReached(TypeAheadAdapter.this);
          }
          return;
        }
        addSelected(result);
      } else {
        deselectById(result.id);
      }
      binding.checkBox.toggle();
    }
  }

  public void setResults(@NonNull List<DsApiTypeAheadResult> results) {
    // Keeps the given list itself, so changes the caller makes to it later show up after the next
    // notify.
    this.results = results;
    notifyDataSetChanged();
  }

  public void setSelectionListener(@Nullable SelectionListener selectionListener) {
    this.selectionListener = selectionListener;
  }

  public void deselectById(@NonNull String resultId) {
    // The listener hears about a deselection only if a result with that id was actually selected.
    DsApiTypeAheadResult result = removeResultById(selectedResults, resultId);
    if ((null != result) && (null != selectionListener)) {
      selectionListener.onSelectionChanged(TypeAheadAdapter.this, result, false);
    }
  }

  /**
   * Removes only the first result whose id matches and returns it, or null when none matches.
   */
  public static DsApiTypeAheadResult removeResultById(@NonNull List<DsApiTypeAheadResult> list, @NonNull String resultId) {
    Iterator<DsApiTypeAheadResult> iter = list.iterator();
    while (iter.hasNext()) {
      DsApiTypeAheadResult selected = iter.next();
      if (DisplayUtils.areEqual((Object) selected.id, (Object) resultId)) {
        iter.remove();
        return selected;
      }
    }
    return null;
  }

  /**
   * Appends without checking the limit or for an existing entry, and always returns true.
   */
  public boolean addSelected(@NonNull DsApiTypeAheadResult result) {
    selectedResults.add(result);
    if (null != selectionListener) {
      selectionListener.onSelectionChanged(TypeAheadAdapter.this, result, true);
    }
    return true;
  }

  @Override
  public void setPaginationListener(EndlessScrollAdapter.PaginationListener paginationListener) {
    super.setPaginationListener(paginationListener);
  }
}
