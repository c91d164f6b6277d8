/*
 * Checks, under Robolectric, that the notification settings screen opened from the main screen's
 * menu writes a flipped switch to the store only when Save is chosen. setUp resets the store and
 * the content cache, clicks the menu item on a fresh main screen and keeps the intent it starts.
 * The test then builds NotificationSettingsActivity from that intent, so each run begins from the
 * same launch the menu produces. row waits for a list position to be bound before handing its view
 * back, and enabled reads a preference straight from DsApiStore.
 */
package com.garlevio.android.voicestorm.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.AppTestSupport;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.activity.BottomNavigationActivity;
import com.garlevio.dsapi.v1.DsApiStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {
  private Intent start;

  @Before
  public void setUp() {
    DsApiStore.reset();
    ContentCache.clearAll();
    AppTestSupport.deviceDefaults();
    BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
    shadowOf(main).clickMenuItem(R.id.menu_main_notification_settings);
    start = shadowOf(main).getNextStartedActivity();
  }

  @After
  public void tearDown() {
    DsApiStore.reset();
  }

  private static View row(NotificationSettingsActivity activity, int position) {
    RecyclerView list = activity.findViewById(R.id.notification_settings_recycler);
    // findViewHolderForAdapterPosition returns null for a position that has not been bound yet, so
    // without this wait the next line could dereference null.
    AppTestSupport.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(position) != null);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  private static boolean enabled(String id) {
    return DsApiStore.get().findNotificationPreference(id).enabled;
  }

  @Test
  public void switchesSaveTheirChangesWithSaveOnly() {
    NotificationSettingsActivity activity = Robolectric.buildActivity(NotificationSettingsActivity.class, start).setup().get();
    // Positions 0 and 4 are plain TextView section headers, Mobile and Email, and position 3 is a
    // switch row whose label is inside it.
    assertEquals("Mobile", ((TextView) row(activity, 0)).getText().toString());
    assertEquals("Email", ((TextView) row(activity, 4)).getText().toString());
    assertEquals("Replies", ((TextView) row(activity, 3).findViewById(R.id.item_switchable_text)).getText().toString());
    row(activity, 3).findViewById(R.id.item_switchable_switch).performClick();

    // Leaving by Up before saving must not write anything, so after the screen settles
    // MobileReplies is still off in the store.
    shadowOf(activity).clickMenuItem(android.R.id.home);
    AppTestSupport.settle();
    assertFalse(enabled("MobileReplies"));

    Toolbar toolbar = activity.findViewById(R.id.action_bar);
    assertEquals("Save", toolbar.getMenu().getItem(0).getTitle().toString());
    // Calling onMenuItemSelected with the toolbar's first item stands for tapping Save; the wait
    // below ends once the save has finished the activity.
    activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, toolbar.getMenu().getItem(0));
    AppTestSupport.waitFor(activity::isFinishing);
    assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    assertTrue(enabled("MobileReplies"));
    // EmailDigest stays off, showing that only the changed switch was written.
    assertFalse(enabled("EmailDigest"));

    // Clearing the cache makes the second screen read from the store, so a checked switch proves
    // the saved value rather than a cached one.
    ContentCache.clearAll();
    NotificationSettingsActivity again = Robolectric.buildActivity(NotificationSettingsActivity.class, start).setup().get();
    assertTrue(((CompoundButton) row(again, 3).findViewById(R.id.item_switchable_switch)).isChecked());
  }
}
