/*
 * Drives the urgent broadcast popup from end to end. The main screen fetches the notification
 * summary and relays its urgent notifications as starts of the popup activity, and the popup shows
 * them one at a time, staying open until its call-to-action is used. DsApiStore and ContentCache
 * are cleared before each test, and LocalBroadcastManager's singleton is cleared both before and
 * after, so receivers from another test's application never fire here. awaitDialog polls for the
 * dialog showing the wanted headline, and urgentIds gathers ids from the summary groups whose
 * priority is Urgent.
 */
package com.garlevio.android.voicestorm.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garlevio.android.voicestorm.AppBroadcastReceiver;
import com.garlevio.android.voicestorm.AppTestSupport;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.BottomNavigationActivity;
import com.garlevio.android.voicestorm.notification.NotificationTaskFragment;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiStore;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsPrioritySummary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Urgent notifications in the summary come up one after another in the popup. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastPopupActivityTest {
  /**
   * Extra key under which the popup passes the notification id to the detail screen it opens.
   */
  private static final String NOTIFICATION_ID = "com.garlevio.android.voicestorm.NotificationId";
  /**
   * Kept in a field so that tearDown can run the popup down through pause, stop and destroy; it
   * stays null in a test that never builds one.
   */
  private ActivityController<BroadcastPopupActivity> popup;

  @Before
  public void setUp() {
    DsApiStore.reset();
    ContentCache.clearAll();
    AppTestSupport.deviceDefaults();
    // LocalBroadcastManager is a static singleton that keeps the app of the first test and the receivers
    // of every test's app: this test's app gets its own, with the receiver its start registers
    ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
        .registerReceiver(new AppBroadcastReceiver(), new IntentFilter(AppBroadcastReceiver.ACTION));
  }

  @After
  public void tearDown() {
    // The popup's lifecycle is ended before the broadcast singleton is cleared and the store is
    // reset.
    if (popup != null) popup.pause().stop().destroy();
    ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    DsApiStore.reset();
  }

  private AlertDialog awaitDialog(String headline) {
    // Checks the dialog and the headline text together, which lets the wait tell the dialog of one
    // queued notification from the dialog of the next.
    AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
        && popup.get().binding.headlineText.getText().toString().contains(headline));
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  private static List<Long> urgentIds(DsApiUserNotificationsPrioritySummary... groups) {
    List<Long> ids = new ArrayList<>();
    // Priority is matched by its enum name "Urgent"; ids from every other group are skipped.
    for (DsApiUserNotificationsPrioritySummary group : groups) if (group.priority.name().equals("Urgent")) ids.addAll(group.ids);
    return ids;
  }

  @Test
  public void urgentNotificationsPopUpInTurnAndAnUnsupportedOneIsDropped() {
    BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
    // the summary reaches the main screen's feed, which relays its urgent notifications
    NotificationTaskFragment.fetchNotificationsSummary(main, 1);
    AppTestSupport.waitFor(() -> !ContentCache.isNotificationSummaryStale());
    shadowOf(Looper.getMainLooper()).idle();
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    List<Intent> started = new ArrayList<>();
    // Drains every recorded activity start, inserting each at the front, so the list ends in the
    // reverse of the order in which they were taken.
    for (Intent intent; (intent = app.getNextStartedActivity()) != null; ) started.add(0, intent);   // latest first
    // The summary yields exactly three starts, and the first one targets the popup activity.
    assertEquals(3, started.size());   // the urgent ones only
    assertEquals(BroadcastPopupActivity.class.getName(), started.get(0).getComponent().getClassName());

    // The first intent creates the popup, and the other two arrive through newIntent, so the popup
    // holds all three; it shows "Office closed today" first.
    popup = Robolectric.buildActivity(BroadcastPopupActivity.class, started.get(0)).setup();
    popup.newIntent(started.get(1));
    popup.newIntent(started.get(2));
    AlertDialog dialog = awaitDialog("Office closed today");
    assertEquals("Acknowledge", popup.get().binding.ctaButton.getText().toString());
    // Back is ignored while the shown notification awaits acknowledgement.
    popup.get().onBackPressed();
    assertFalse(popup.get().isFinishing());   // held until acknowledged

    // The call-to-action opens the broadcast detail with notification 5001 and broadcast 7001 as
    // extras, and closes the dialog.
    popup.get().binding.ctaButton.performClick();
    Intent detail = app.getNextStartedActivity();
    assertEquals(ActivityNavigator.ActivityDestination.ViewBroadcastDetail.activityClassName, detail.getComponent().getClassName());
    assertEquals(5001L, detail.getLongExtra(NOTIFICATION_ID, 0));
    assertEquals(7001L, detail.getLongExtra("com.garlevio.android.voicestorm.BroadcastId", 0));
    assertFalse(dialog.isShowing());
    // the broadcast's screen acknowledges it; the store records it and the summary drops it
    NotificationTaskFragment.dismissNotifications(main, ContentCache.getNotification(5001L), 0);
    // Waits for the dismissal job, so the store and the fresh summary can be checked.
    AppTestSupport.settle();
    assertNotNull(DsApiStore.get().findNotification(5001L).readConfirmationDate);
    assertFalse(urgentIds(BroadcastApi.getUserNotificationsSummary(null).result.notifications
        .toArray(new DsApiUserNotificationsPrioritySummary[0])).contains(5001L));

    // Once 5001 is acknowledged, the popup moves on to the next notification, whose action reads
    // "View".
    awaitDialog("Fire drill at noon");
    assertEquals("View", popup.get().binding.ctaButton.getText().toString());
    // This notification cannot be shown in the app: the click shows a toast and the popup
    // finishes, after which the cached summary lists only 5002 as urgent and 5003 is no longer in
    // the cache.
    popup.get().binding.ctaButton.performClick();
    AppTestSupport.waitFor(() -> popup.get().isFinishing());
    assertEquals("This broadcast cannot be shown in the app.", ShadowToast.getTextOfLatestToast());
    assertEquals(List.of(5002L), urgentIds(ContentCache.getNotificationSummaryState().summary.notifications
        .toArray(new DsApiUserNotificationsPrioritySummary[0])));
    assertNull(ContentCache.getNotification(5003L));
  }
}
