package com.garlevio.android.voicestorm.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** H3-H5: the manager's broadcasts, a broadcast's report and its statistics tabs. */
@RunWith(RobolectricTestRunner.class)
public class ManagerBroadcastTest {
  private final List<ActivityController<?>> started = new ArrayList<>();

  @Before
  public void setUp() {
    DsApiStore.reset();
    ContentCache.clearAll();
    AppTestSupport.deviceDefaults();
  }

  @After
  public void tearDown() {
    for (ActivityController<?> controller : started) {
      controller.pause().stop().destroy();
    }
    DsApiStore.reset();
  }

  private <T extends Activity> T start(Class<T> type, Intent intent) {
    ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
    started.add(controller);
    return controller.get();
  }

  private static Intent nextStarted() {
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  private static void layout(Activity activity) {
    View root = activity.getWindow().getDecorView();
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
  }

  private static ManagerBroadcastReportStatsActivity stats(ManagerBroadcastTest test, long broadcastId) {
    ManagerBroadcastReportStatsActivity stats = test.start(ManagerBroadcastReportStatsActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), ManagerBroadcastReportStatsActivity.class)
            .putExtra("com.garlevio.android.voicestorm.BroadcastId", broadcastId));
    AppTestSupport.waitFor(() -> stats.getTabLayout().getTabCount() > 0);
    return stats;
  }

  private static List<String> tabLabels(ManagerBroadcastReportStatsActivity stats) {
    List<String> labels = new ArrayList<>();
    for (int i = 0; i < stats.getTabLayout().getTabCount(); i++) {
      labels.add(((TextView) stats.getTabLayout().getTabAt(i).getCustomView()).getText().toString());
    }
    return labels;
  }

  /** The count each tab shows, tab by tab as the user picks them. */
  private static List<String> tabCounts(ManagerBroadcastReportStatsActivity stats) {
    List<String> counts = new ArrayList<>();
    for (int i = 0; i < stats.getTabLayout().getTabCount(); i++) {
      stats.getTabLayout().getTabAt(i).select();
      layout(stats);
      Fragment page = stats.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.navigation_activity_viewpager + ":" + i);
      AppTestSupport.waitFor(() -> page.getView() != null && ((TextView) page.getView().findViewById(R.id.broadcast_report_count)).length() > 0);
      counts.add(((TextView) page.getView().findViewById(R.id.broadcast_report_count)).getText().toString());
    }
    return counts;
  }

  @Test
  public void managersBroadcastsLeadToAReportAndItsStatistics() {
    BottomNavigationActivity main = start(BottomNavigationActivity.class, null);
    shadowOf(main).clickMenuItem(R.id.menu_main_manager_broadcasts);
    ManagerBroadcastActivity list = start(ManagerBroadcastActivity.class, nextStarted());
    RecyclerView rows = list.findViewById(R.id.manager_broadcast_list);
    AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 5);
    layout(list);
    View last = rows.findViewHolderForAdapterPosition(4).itemView;
    assertEquals("Office closed today", ((TextView) last.findViewById(R.id.manager_broadcast_headline)).getText().toString());
    last.performClick();

    ManagerBroadcastReportActivity report = start(ManagerBroadcastReportActivity.class, nextStarted());
    TextView headline = report.findViewById(R.id.manager_broadcast_report_headline);
    AppTestSupport.waitFor(() -> headline.length() > 0 && report.findViewById(R.id.broadcast_report_count) != null
        && ((TextView) report.findViewById(R.id.broadcast_report_count)).length() > 0);
    assertEquals("Office closed today", headline.getText().toString());
    assertEquals("11 recipients", ((TextView) report.findViewById(R.id.broadcast_report_count)).getText().toString());
    report.findViewById(R.id.manager_broadcast_report_statistics).performClick();

    ManagerBroadcastReportStatsActivity stats = start(ManagerBroadcastReportStatsActivity.class, nextStarted());
    AppTestSupport.waitFor(() -> stats.getTabLayout().getTabCount() > 0);
    assertEquals(List.of("Recipients", "Viewed", "Acknowledged"), tabLabels(stats));
    assertEquals(List.of("11 recipients", "7 of 11 (63%)", "5 of 11 (45%)"), tabCounts(stats));
  }

  @Test
  public void statisticsTabsFollowTheBroadcast() {
    assertEquals(List.of("Recipients", "Viewed"), tabLabels(stats(this, 7002)));   // no read confirmation, no post
    assertEquals(List.of("Recipients", "Viewed", "Shared post"), tabLabels(stats(this, 7004)));
    ManagerBroadcastReportStatsActivity notSharable = stats(this, 7005);
    assertEquals(List.of("Recipients", "Viewed", "Viewed post"), tabLabels(notSharable));
    assertEquals(List.of("3 recipients", "2 of 3 (66%)", "1 of 3 (33%)"), tabCounts(notSharable));
  }
}
