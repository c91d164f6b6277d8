/*
 * Drives NotificationTaskFragment's static and instance calls against the in-memory DsApiStore and
 * checks what reaches the store and the listeners. Results come back two ways: through a
 * ContentCache notification observer, which files every callback into events, and through
 * FragmentCallback recorders, which append their first argument to results. await and waitFor poll
 * until the expected entry shows up, because the calls finish asynchronously. setUp registers the
 * observer only after the fragment is obtained, and tearDown removes it so later tests get no
 * stray events.
 */
package com.garlevio.android.voicestorm.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.garlevio.android.voicestorm.AppTestSupport;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.activity.BottomNavigationActivity;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiStore;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsPrioritySummary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Each call of NotificationTaskFragment reads or changes the store, attached to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTaskFragmentTest {
  /**
   * Keys are the request type for responses and pages, the negated request type for single
   * notifications and cursors, and 100 plus the request type for summaries; a later callback with
   * the same key overwrites the earlier value.
   */
  private final Map<Integer, Object> events = new HashMap<>();
  private final ContentCache.UserNotificationListener listener = new ContentCache.UserNotificationListener() {
    @Override public void onResponse(DsApiResponse response, int requestType, Object extra) { events.put(requestType, response); }
    @Override public void onNotificationChanged(DsApiUserNotification notification, int requestType, Bundle payload) { events.put(-requestType, notification); }
    // The page and its cursors are stored by the same callback, so the test reads the cursors
    // under the negated key once the page key has appeared.
    @Override public void onNotificationsPage(List<DsApiUserNotification> notifications, DsApiCursors cursors, int requestType) { events.put(requestType, notifications); events.put(-requestType, cursors); }
    // The keys the test waits on, such as 107 and -3, are the request types the callbacks report,
    // not the numbers the test passes to the calls.
    @Override public void onSummaryChanged(ContentCache.NotificationSummaryState summary, int requestType) { events.put(100 + requestType, summary); }
  };
  private final List<Object> results = new ArrayList<>();
  private BottomNavigationActivity activity;
  private NotificationTaskFragment fragment;

  @Before
  public void setUp() {
    DsApiStore.reset();
    ContentCache.clearAll();
    AppTestSupport.deviceDefaults();
    activity = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
    fragment = NotificationTaskFragment.obtain(activity.getSupportFragmentManager());
    ContentCache.addNotificationObserver(listener);
  }

  @After
  public void tearDown() {
    ContentCache.removeNotificationObserver(listener);
    DsApiStore.reset();
  }

  private FragmentCallback recorder() {
    // Each recorder adds one entry to results per invocation, so the size of results counts
    // finished callbacks in arrival order.
    return new FragmentCallback(fragment, "record") {
      @Override public void invoke(Activity activity, Object... args) { results.add(args[0]); }
    };
  }

  private Object await(int key) {
    AppTestSupport.waitFor(() -> events.containsKey(key));
    return events.get(key);
  }

  private static List<Long> keys(Object notifications) {
    List<Long> keys = new ArrayList<>();
    // Each notification is mapped to its ContentCache key, so a page can be compared as a list of
    // ids.
    for (Object notification : (List<?>) notifications) keys.add(ContentCache.getNotificationKey((DsApiUserNotification) notification));
    return keys;
  }

  /**
   * Returns the ids of the cached summary group with the given priority, or null when no group has
   * it.
   */
  private List<Long> summaryIds(DsApiEnums.UserNotificationPriorityEnum priority) {
    for (DsApiUserNotificationsPrioritySummary group : ContentCache.getNotificationSummaryState().summary.notifications) {
      if (group.priority == priority) return group.ids;
    }
    return null;
  }

  @Test
  public void notificationCallsReadAndChangeTheStore() {
    // A null cursor starts from the first page; up to 3 items are asked for, and the returned
    // cursors' afterId feeds the next call.
    NotificationTaskFragment.enqueueNotificationTask(activity, null, 3, 11);
    assertEquals(List.of(5001L, 5002L), keys(await(11)));   // 5003 cannot be shown: not cached
    long after = ((DsApiCursors) events.get(-11)).afterId;
    NotificationTaskFragment.enqueueNotificationTask(activity, after, 3, 12);
    assertEquals(List.of(5004L, 5006L, 5007L), keys(await(12)));

    NotificationTaskFragment.fetchUserNotification(activity, 5008L, 13);
    // A single fetched notification comes back through onNotificationChanged, so it is found under
    // a negated key.
    assertEquals(5008L, (long) ContentCache.getNotificationKey((DsApiUserNotification) await(-3)));
    NotificationTaskFragment.fetchUserNotification(activity, 4242L, 14);
    // An id the store does not hold, 4242, yields a response whose error code is NotFound.
    assertEquals("NotFound", ((DsApiResponse<?>) await(14)).error.code);

    NotificationTaskFragment.fetchNotificationsSummary(activity, 15);
    await(107);
    assertEquals(List.of(5001L, 5002L, 5003L), summaryIds(DsApiEnums.UserNotificationPriorityEnum.Urgent));
    assertEquals(List.of(5004L, 5008L), summaryIds(DsApiEnums.UserNotificationPriorityEnum.Normal));

    // Dismissing 5001 sets its readConfirmationDate, acknowledging 5004 sets groupedReadDate and
    // records the action source; both ids then leave their summary groups.
    NotificationTaskFragment.dismissNotifications(activity, ContentCache.getNotification(5001L), 16);
    NotificationTaskFragment.postNotificationAcknowledge(activity, ContentCache.getNotification(5004L), DsApiEnums.NotificationActionSource.Default, 17);
    AppTestSupport.settle();
    DsApiStore store = DsApiStore.get();
    assertNotNull(store.findNotification(5001L).readConfirmationDate);
    assertNotNull(store.findNotification(5004L).groupedReadDate);
    assertEquals(DsApiEnums.NotificationActionSource.Default, store.acknowledgements.get(5004L));
    assertEquals(List.of(5002L, 5003L), summaryIds(DsApiEnums.UserNotificationPriorityEnum.Urgent));
    assertEquals(List.of(5008L), summaryIds(DsApiEnums.UserNotificationPriorityEnum.Normal));

    DsApiBroadcastInfo broadcast = new DsApiBroadcastInfo();
    broadcast.id = 7004;
    // Only the first two calls take a recorder, so the wait is for two results, and settle lets
    // dismissBroadcastById, which has no callback, finish before the store is checked.
    NotificationTaskFragment.dismissBroadcast(activity, broadcast, recorder());
    NotificationTaskFragment.dismissUserNotification(activity, 7002L, recorder());
    NotificationTaskFragment.dismissBroadcastById(activity, 7001L);
    AppTestSupport.waitFor(() -> results.size() == 2);
    AppTestSupport.settle();
    assertTrue(ApiResponses.isSuccess((DsApiResponse<?>) results.get(0)) && ApiResponses.isSuccess((DsApiResponse<?>) results.get(1)));
    assertNotNull(store.findNotification(5008L).groupedReadDate);
    assertNotNull(store.findNotification(5002L).readConfirmationDate);
    assertTrue(store.readBroadcastIds.contains(7001L));
  }

  @Test
  public void preferencesComeInMobileAndEmailAndSavedChangesAreKept() {
    // The loaded preferences come back as a PreferencesResult split into a mobile list and an
    // email list.
    fragment.fetchUserNotificationPreferences(recorder());
    AppTestSupport.waitFor(() -> results.size() == 1);
    NotificationTaskFragment.PreferencesResult loaded = (NotificationTaskFragment.PreferencesResult) results.get(0);
    assertEquals(3, loaded.mobilePreferences.size());
    assertEquals(2, loaded.emailPreferences.size());   // the Web category is dropped

    Map<String, Boolean> changes = new HashMap<>();
    changes.put("MobileReplies", true);
    // The map holds a preference id and its new enabled value; the saved preferences come back
    // through the recorder as a second result.
    fragment.postUserNotificationPreferences(changes, recorder());
    AppTestSupport.waitFor(() -> results.size() == 2);
    NotificationTaskFragment.PreferencesResult saved = (NotificationTaskFragment.PreferencesResult) results.get(1);
    // In the mobile list, index 2 is the MobileReplies entry that was changed.
    assertTrue(saved.mobilePreferences.get(2).enabled);
    assertTrue(DsApiStore.get().findNotificationPreference("MobileReplies").enabled);
    AppTestSupport.settle();
    // No MessageDialogFragment after the save means no error was reported to the user.
    assertNull(activity.getSupportFragmentManager().findFragmentByTag(MessageDialogFragment.TAG));
  }
}
