/*
 * setUp resets the store and managers, opens the main screen, clicks its divisions menu item and
 * builds DivisionsActivity from the intent that click started. rows() reads the on-screen
 * checkboxes, with " *" marking a checked one, and stored() reads user 1001's divisions back from
 * the store. Comparing the two shows what the screen saved and what it kept out of view.
 */
package com.garlevio.android.voicestorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.BottomNavigationActivity;
import com.garlevio.dsapi.v1.DsApiStore;
import com.garlevio.dsapi.v1.type.DsApiDivision;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The divisions screen from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class DivisionsTest {
  /**
   * Both fields are set in setUp and read by the helpers and the tests.
   */
  private DivisionsActivity screen;
  private ViewGroup divisions;

  @Before
  public void setUp() {
    DsApiStore.reset();
    BaseManager.clearAll();
    AppTestSupport.deviceDefaults();
    BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
    shadowOf(main).clickMenuItem(R.id.menu_main_divisions);
    screen = Robolectric.buildActivity(DivisionsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    // Idling the main looper lets the divisions load into the view before divisions_view is read.
    shadowOf(Looper.getMainLooper()).idle();
    divisions = screen.findViewById(R.id.divisions_view);
  }

  @After
  public void tearDown() {
    DsApiStore.reset();
  }

  private List<String> rows() {
    List<String> rows = new ArrayList<>();
    // Every child is cast to CheckBox, so a row of any other view type would fail the cast.
    for (int i = 0; i < divisions.getChildCount(); i++) {
      CheckBox row = (CheckBox) divisions.getChildAt(i);
      rows.add(row.getText() + (row.isChecked() ? " *" : ""));
    }
    return rows;
  }

  private List<String> stored() {
    List<String> names = new ArrayList<>();
    // Reads the store, not the screen, so the result shows only what was actually saved.
    for (DsApiDivision division : DsApiStore.get().findUser(1001).divisions) {
      names.add(division.name);
    }
    return names;
  }

  @Test
  public void editsAndSavesTheUsersDivisionsKeepingHiddenOnes() {
    // Only Sales starts checked. The stored Board has no row, and the save test shows that it is
    // kept anyway.
    assertEquals(Arrays.asList("Sales *", "Marketing", "Engineering", "Support"), rows());
    View save = screen.findViewById(R.id.menu_action_icon);
    assertFalse(save.isEnabled());
    // Checks Marketing first, then unchecks Sales, which enables Save.
    divisions.getChildAt(1).performClick();
    divisions.getChildAt(0).performClick();
    assertTrue(save.isEnabled());
    save.performClick();
    AppTestSupport.waitFor(() -> screen.isFinishing());
    // The saved list is Marketing plus the hidden Board; the unchecked Sales is gone.
    assertEquals(Arrays.asList("Marketing", "Board"), stored());
  }

  @Test
  public void leavingWithUnsavedChangesAsksFirst() {
    divisions.getChildAt(2).performClick();
    // Back with an unsaved change shows a dialog instead of finishing.
    screen.onBackPressed();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertFalse(screen.isFinishing());
    // The negative button leaves without saving, so the store still holds Sales and Board.
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(screen.isFinishing());
    assertEquals(Arrays.asList("Sales", "Board"), stored());
  }
}
