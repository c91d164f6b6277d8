/*
 * Exercises the notifications screen end to end under Robolectric: 15 extra PostApproval
 * notifications are added to the store, NotificationsActivity is started, and its list is checked
 * for headline order, loading of a further page, navigation on a row click and removal on Dismiss.
 * row scrolls to a position and forces a fixed layout so that row's view holder can be read at
 * once. nextStarted reads intents from the application's shadow, where activities started from any
 * context are recorded.
 */
package com.garlevio.android.voicestorm.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.AppTestSupport;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.broadcast.ViewBroadcastDetailActivity;
import com.garlevio.dsapi.v1.DsApiStore;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The notifications screen: the user's notifications, a page at a time; a row opens its broadcast or post; Dismiss. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
  @Before
  public void setUp() {
    DsApiStore.reset();
    ContentCache.clearAll();
    AppTestSupport.deviceDefaults();
  }

  @After
  public void tearDown() {
    AppTestSupport.stopActivities();
    DsApiStore.reset();
  }

  private static Intent nextStarted() {
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  /** The row at the position, laid out as a device would after scrolling to it. */
  private static View row(RecyclerView list, int position) {
    list.scrollToPosition(position);
    // An exact 480 by 800 measure and layout make the scroll take effect now, so the holder at the
    // position is bound before it is looked up.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 800);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  private static String headline(RecyclerView list, int position) {
    return ((TextView) row(list, position).findViewById(R.id.notification_headline)).getText().toString();
  }

  @Test
  public void notificationsComeNewestFirstAPageAtATimeOpenTheirBroadcastOrPostAndDismissTakesOneOff() {
    // Ids 5100 to 5114 give 15 more notifications than the store started with.
    for (long id = 5100; id < 5115; id++) {   // the user has more than a page
      DsApiUserNotification more = new DsApiUserNotification();
      more.notificationIds = List.of(id);
      more.notificationType = DsApiEnums.NotificationEventType.PostApproval;
      DsApiStore.get().notifications.add(more);
    }
    NotificationsActivity activity = AppTestSupport.start(NotificationsActivity.class, null);
    RecyclerView list = activity.findViewById(R.id.notification_list);
    AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 19);   // 20, one a broadcast the app cannot show
    assertEquals(List.of("Office closed today", "Fire drill at noon", "You were mentioned in a comment"),
        List.of(headline(list, 0), headline(list, 1), headline(list, 2)));
    // Bringing row 18, the last of the 19 loaded, into view makes the list fetch the next page,
    // which grows it to 23.
    row(list, 18);
    AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 23);

    // Row 5 opens a broadcast; its intent is used to start the detail screen, and the wait lasts
    // until that screen's title has loaded.
    row(list, 5).performClick();
    ViewBroadcastDetailActivity detail = AppTestSupport.start(ViewBroadcastDetailActivity.class, nextStarted());
    AppTestSupport.waitFor(() -> detail.findViewById(R.id.broadcast_detail_title) != null
        && "Quarterly results are out".contentEquals(((TextView) detail.findViewById(R.id.broadcast_detail_title)).getText()));
    // Row 7 opens a post, and its intent carries the post id as an extra.
    row(list, 7).performClick();
    Intent post = nextStarted();
    assertEquals(ActivityNavigator.ActivityDestination.ViewPostFull.activityClassName, post.getComponent().getClassName());
    assertEquals("p-1", post.getStringExtra("com.garlevio.android.voicestorm.PostId"));

    // Dismiss removes the row from the adapter at once, before the store is updated, so the next
    // row moves up to position 2; the dismissed notification accounts for both 5004 and 5005 in
    // the store.
    row(list, 2).findViewById(R.id.notification_dismiss).performClick();
    assertEquals(22, list.getAdapter().getItemCount());
    assertEquals("Your comment was liked", headline(list, 2));
    AppTestSupport.settle();
    assertTrue(DsApiStore.get().dismissedNotificationIds.containsAll(List.of(5004L, 5005L)));
  }
}
