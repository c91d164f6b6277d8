/*
 * Tests the static notification state of ContentCache, which clearAll wipes before each test and
 * which also serves as sign-out. The helpers build notifications and priority groups with mutable
 * id lists. The tests cover which notifications are cached, how grouped and full reads change the
 * summary's id lists, how the unread count is kept, when the summary counts as stale, and how the
 * dedicated area URLs are kept.
 */
package com.garlevio.android.voicestorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.format.DateUtils;

import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums.DedicatedAreaEnum;
import com.garlevio.dsapi.v1.type.DsApiEnums.NotificationEventType;
import com.garlevio.dsapi.v1.type.DsApiEnums.SurveyType;
import com.garlevio.dsapi.v1.type.DsApiEnums.UserNotificationPriorityEnum;
import com.garlevio.dsapi.v1.type.DsApiNotificationBroadcast;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsCount;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsPrioritySummary;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsSummary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The notification rules of the content cache: what it keeps, reading, unread count, sign-out; its dedicated area URLs. */
@RunWith(RobolectricTestRunner.class)
public class ContentCacheNotificationsTest {
  @Before
  public void setUp() {
    ContentCache.clearAll();
  }

  /**
   * The single id is copied into an ArrayList so the list is mutable, and an empty broadcast is
   * attached so that broadcast fields can be set later.
   */
  private static DsApiUserNotification notification(long id, NotificationEventType type, UserNotificationPriorityEnum priority) {
    DsApiUserNotification notification = new DsApiUserNotification();
    notification.notificationIds = new ArrayList<>(List.of(id));
    notification.notificationType = type;
    notification.priority = priority;
    notification.broadcast = new DsApiNotificationBroadcast();
    return notification;
  }

  /**
   * The ids go into an ArrayList because the cache removes ids from these lists in place, as the
   * summary assertions below show.
   */
  private static DsApiUserNotificationsPrioritySummary group(UserNotificationPriorityEnum priority, Long... ids) {
    DsApiUserNotificationsPrioritySummary group = new DsApiUserNotificationsPrioritySummary();
    group.priority = priority;
    group.ids = new ArrayList<>(List.of(ids));
    return group;
  }

  @Test
  public void onlyKnownTypesAndBroadcastsWithSomethingToShowAreCached() {
    assertTrue(ContentCache.cacheNotification(notification(1, NotificationEventType.UserMention, UserNotificationPriorityEnum.Normal)));
    // A notification with no type is refused, and a refused one is not stored, so
    // getNotification(2L) returns null.
    assertFalse(ContentCache.cacheNotification(notification(2, null, UserNotificationPriorityEnum.Normal)));
    DsApiUserNotification broadcast = notification(3, NotificationEventType.ArticleBroadcast, UserNotificationPriorityEnum.Urgent);
    // A broadcast with no survey is not cacheable, a QuickPoll survey is also refused, and only a
    // Standard survey makes it cacheable.
    assertFalse(ContentCache.isNotificationCacheable(broadcast));
    broadcast.broadcast.survey = new DsApiSurveyWithAnswers();
    broadcast.broadcast.survey.type = SurveyType.QuickPoll;
    assertFalse(ContentCache.isNotificationCacheable(broadcast));
    broadcast.broadcast.survey.type = SurveyType.Standard;
    assertTrue(ContentCache.isNotificationCacheable(broadcast));
    assertNotNull(ContentCache.getNotification(1L));
    assertNull(ContentCache.getNotification(2L));
  }

  @Test
  public void readingLeavesTheSummaryButAnUrgentOneAwaitingConfirmationStaysAfterAGroupedRead() {
    DsApiUserNotificationsSummary summary = new DsApiUserNotificationsSummary();
    summary.notifications = List.of(group(UserNotificationPriorityEnum.Urgent, 1L, 2L), group(UserNotificationPriorityEnum.Normal, 3L));
    ContentCache.setNotificationSummary(new DsApiResponse<>(summary));
    DsApiUserNotification urgent = notification(1, NotificationEventType.UserMention, UserNotificationPriorityEnum.Urgent);
    urgent.readConfirmationRequested = true;
    DsApiUserNotification normal = notification(3, NotificationEventType.UserMention, UserNotificationPriorityEnum.Normal);
    ContentCache.cacheNotification(urgent);
    ContentCache.cacheNotification(normal);

    // A grouped read removes normal id 3 from its group. The urgent one, which asks for read
    // confirmation, keeps ids 1 and 2 and only gets a groupedReadDate.
    ContentCache.markNotificationGroupedRead(urgent);
    ContentCache.markNotificationGroupedRead(normal);
    assertEquals(List.of(1L, 2L), summary.notifications.get(0).ids);
    assertEquals(List.of(), summary.notifications.get(1).ids);
    assertNotNull(ContentCache.getNotification(1L).groupedReadDate);

    // A full read removes only id 1 from the urgent group, leaving [2], and sets the
    // readConfirmationDate.
    ContentCache.markNotificationRead(urgent);
    assertEquals(List.of(2L), summary.notifications.get(0).ids);
    assertNotNull(ContentCache.getNotification(1L).readConfirmationDate);
  }

  @Test
  public void unreadCountIsNeverNegativeAndSignOutWipesTheNotifications() {
    // A negative count is clamped, so -2 reads back as 0.
    ContentCache.setUnreadCount(-2);
    assertEquals(0, ContentCache.getNotificationUnreadCount());
    DsApiUserNotificationsCount count = new DsApiUserNotificationsCount();
    count.totals = Map.of("New", 4, "Read", 9);
    // Only the "New" total becomes the unread count: 4, not 9 and not 13.
    ContentCache.setUnreadCountFromResponse(new DsApiResponse<>(count));
    assertEquals(4, ContentCache.getNotificationUnreadCount());
    ContentCache.cacheNotification(notification(1, NotificationEventType.UserMention, UserNotificationPriorityEnum.Normal));

    // clearAll resets the count, marks the summary stale and drops the cached notification.
    ContentCache.clearAll();
    assertEquals(0, ContentCache.getNotificationUnreadCount());
    assertTrue(ContentCache.isNotificationSummaryStale());
    assertNull(ContentCache.getNotification(1L));
  }

  @Test
  public void aFreshSummaryIsNotStaleHoweverOldItsStateIs() throws Exception {
    ContentCache.setUnreadCount(3);
    // the state was made eleven minutes ago
    Field state = ContentCache.class.getDeclaredField("notificationSummaryCache");
    state.setAccessible(true);
    Field created = state.getType().getDeclaredField("createdDate");
    created.setAccessible(true);
    created.set(state.get(null), new Date(System.currentTimeMillis() - 11 * DateUtils.MINUTE_IN_MILLIS));
    DsApiUserNotificationsSummary summary = new DsApiUserNotificationsSummary();
    summary.notifications = List.of();
    // Setting a summary makes it fresh despite the back-dated createdDate, and the earlier unread
    // count of 3 is kept.
    ContentCache.setNotificationSummary(new DsApiResponse<>(summary));
    assertFalse(ContentCache.isNotificationSummaryStale());
    assertEquals(3, ContentCache.getNotificationUnreadCount());
  }

  @Test
  public void aCommunityWithoutDedicatedAreasLeavesNoUrls() {
    // The URL map is wrapped in a HashMap to make it mutable. Setting null afterwards leaves
    // lookups returning null instead of throwing.
    ContentCache.setDedicatedAreaUrls(new HashMap<>(Map.of("MobileHomeTab", "https://portal.example/home")));
    assertEquals("https://portal.example/home", ContentCache.getDedicatedAreaUrl(DedicatedAreaEnum.MobileHomeTab));
    ContentCache.setDedicatedAreaUrls(null);
    assertNull(ContentCache.getDedicatedAreaUrl(DedicatedAreaEnum.MobileHomeTab));
  }
}
