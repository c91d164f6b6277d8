/*
 * Lists divisions as checkbox rows and tracks the user's checked set against the saved one.
 * setUser records the saved ids and drops any edits. A tap copies the current selection, flips one
 * id and tells the listener whether the result now differs from the saved set. Every setter
 * rebuilds the rows from scratch.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.ShareActions;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiDivisions;
import com.garlevio.dsapi.v1.type.DsApiUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The community's divisions with the user's own checked. Out of edit mode it lists the user's
 * divisions only; in edit mode every division, to check or uncheck. Divisions whose membership is
 * hidden are not shown.
 */
public class DivisionsView extends LinearLayout {
  private DsApiDivisions divisions;
  /** The ids of the user's divisions as saved. */
  private Set<Long> savedIds = new HashSet<>();
  /** The ids as edited; null while unchanged. */
  private Set<Long> changes;
  private boolean editMode;
  private ChangeListener changeListener;

  /** Told when the user checks or unchecks a division. */
  public interface ChangeListener {
    void onChanged(boolean hasChanges);
  }

  public DivisionsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
  }

  /**
   * Returns false for null, for a null list and for an empty list.
   */
  public static boolean hasDivisions(DsApiDivisions divisions) {
    return divisions != null && divisions.divisions != null && !divisions.divisions.isEmpty();
  }

  /** Whether users can pick divisions: the community has some. */
  public static boolean isEnabled(DsApiDivisions divisions) {
    return hasDivisions(divisions);
  }

  public void setDivisions(DsApiDivisions divisions) {
    this.divisions = divisions;
    showDivisions();
  }

  public void setUser(DsApiUser user) {
    savedIds = new HashSet<>();
    if (user != null && user.divisions != null) {
      for (DsApiDivision division : user.divisions) {
        savedIds.add(division.divisionId);
      }
    }
    changes = null;
    showDivisions();
  }

  public void setChangeListener(ChangeListener changeListener) {
    this.changeListener = changeListener;
  }

  public void setEditMode(boolean editMode) {
    this.editMode = editMode;
    showDivisions();
  }

  /** Replaces the edited selection; null keeps the selection shown as the saved one. */
  public void setChanges(Collection<Long> changes) {
    if (changes == null) {
      // Null makes the current selection the saved one, so the edited set becomes savedIds and
      // hasChanges turns false.
      savedIds = selectedIds();
      this.changes = null;
    } else {
      this.changes = new HashSet<>(changes);
    }
    showDivisions();
  }

  public boolean hasChanges() {
    // This compares sets rather than counting taps. With saved {1, 2}, tapping 3 gives {1, 2, 3}
    // and true; tapping 3 again gives {1, 2} and false.
    return changes != null && !changes.equals(savedIds);
  }

  private Set<Long> selectedIds() {
    return changes != null ? changes : savedIds;
  }

  /** The checked divisions that are shown (hidden memberships are not among them). */
  public Collection<DsApiDivision> getSelectedDivisions() {
    List<DsApiDivision> selected = new ArrayList<>();
    // Only the shown divisions are walked, so a saved id of a hidden or unknown division is never
    // returned.
    for (DsApiDivision division : shownDivisions()) {
      if (selectedIds().contains(division.divisionId)) {
        selected.add(division);
      }
    }
    return selected;
  }

  private List<DsApiDivision> shownDivisions() {
    List<DsApiDivision> shown = new ArrayList<>();
    if (hasDivisions(divisions)) {
      for (DsApiDivision division : divisions.divisions) {
        if (!division.memberHidden) {
          shown.add(division);
        }
      }
    }
    return shown;
  }

  private void showDivisions() {
    removeAllViews();
    for (final DsApiDivision division : shownDivisions()) {
      boolean checked = selectedIds().contains(division.divisionId);
      // Out of edit mode, unchecked rows are skipped and checkboxes are disabled, so only the
      // user's divisions show, read-only.
      if (!editMode && !checked) {
        continue;
      }
      // The row is inflated attached to this view, so no addView follows.
      ShareActions.ItemDivisionBinding row = ShareActions.ItemDivisionBinding.inflate(LayoutInflater.from(getContext()), this, true);
      row.setDivision(division);
      row.checkBox.setChecked(checked);
      row.checkBox.setEnabled(editMode);
      // No rebuild follows a tap; the checkbox shows its own new state.
      row.checkBox.setOnClickListener(v -> toggle(division.divisionId));
    }
  }

  private void toggle(long divisionId) {
    // The tap works on a copy, so savedIds is never changed by a tap.
    Set<Long> edited = new HashSet<>(selectedIds());
    // remove returns false when the id was not checked, and the id is then added.
    if (!edited.remove(divisionId)) {
      edited.add(divisionId);
    }
    changes = edited;
    if (changeListener != null) {
      changeListener.onChanged(hasChanges());
    }
  }
}
