/*
 * Walks through the broadcast screens against the data seeded in DsApiStore: reading and
 * acknowledging a broadcast opened from the popup or by its id, a survey broadcast, a newsletter,
 * the manager's broadcast list with its report and statistics tabs, and the type-ahead recipient
 * picker. Each flow starts an activity through AppTestSupport, takes the application's next
 * started intent and starts that activity in turn, so navigation is checked through the intents
 * the screens actually send. Work done off the main thread is awaited with waitFor or settle
 * before each assert, and tearDown stops all activities and resets the store. Views are laid out
 * at a fixed 480x800, so RecyclerViews bind the rows the tests read.
 */
package com.garlevio.android.voicestorm.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.AppTestSupport;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.BottomNavigationActivity;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.jobs.TypeAheadJob;
import com.garlevio.android.voicestorm.notification.NotificationsActivity;
import com.garlevio.android.voicestorm.survey.SurveyQuestionsActivity;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiStore;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiTypeAhead;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Broadcasts: one opened from the urgent popup or a notification (read, acknowledged, survey), the
 * manager's broadcasts, a report and its statistics tabs, the recipient picker.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {
  /**
   * Extra key that carries the broadcast id to the detail and statistics screens.
   */
  private static final String BROADCAST_ID = "com.garlevio.android.voicestorm.BroadcastId";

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

  /**
   * Pops the next activity start recorded by the application; returns null when there is none.
   */
  private static Intent nextStarted() {
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  /** Lays the view out as a device would, so that lists bind their visible rows. */
  private static void layout(View root) {
    // Exact specs give a definite size; without this measure and layout pass,
    // findViewHolderForAdapterPosition has no bound rows to return.
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
  }

  private static Button awaitAction(Activity detail, String label) {
    Button action = detail.findViewById(R.id.broadcast_detail_action);
    // The action button's label changes as the broadcast loads and as its state changes, so the
    // wait is on the expected label, not just on the button.
    AppTestSupport.waitFor(() -> action != null && label.contentEquals(action.getText()));
    return action;
  }

  private static boolean upShown(ViewBroadcastDetailActivity detail) {
    // True only while the DISPLAY_HOME_AS_UP bit is set in the action bar's display options.
    return (detail.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
  }

  @Test
  public void urgentBroadcastFromThePopupIsReadAndHoldsBackAndUpUntilAcknowledged() {
    BroadcastPopupActivity popup = AppTestSupport.start(BroadcastPopupActivity.class, new Intent(RuntimeEnvironment.getApplication(),
        BroadcastPopupActivity.class).putExtra("com.garlevio.android.voicestorm.NotificationId", 5001L));
    // The popup's button reads "Acknowledge" once notification 5001 has loaded.
    AppTestSupport.waitFor(() -> "Acknowledge".contentEquals(popup.binding.ctaButton.getText()));
    popup.binding.ctaButton.performClick();
    Intent intent = nextStarted();
    assertEquals(ActivityNavigator.ActivityDestination.ViewBroadcastDetail.activityClassName, intent.getComponent().getClassName());

    // Started from the intent the popup sent, so the detail screen receives exactly the popup's
    // extras.
    ViewBroadcastDetailActivity detail = AppTestSupport.start(ViewBroadcastDetailActivity.class, intent);
    Button action = awaitAction(detail, "Acknowledge");
    assertEquals("Office closed today", ((TextView) detail.findViewById(R.id.broadcast_detail_title)).getText().toString());
    // settle lets the read-marking work finish: broadcast 7001 is then read, and user 1001 is
    // listed among its viewers.
    AppTestSupport.settle();
    assertTrue(DsApiStore.get().readBroadcastIds.contains(7001L));   // marked read
    assertTrue(DsApiStore.get().broadcastEngagement.get(7001L).viewed.contains(1001L));
    // Until the broadcast is acknowledged, the Up arrow is hidden and back does not finish the
    // screen.
    assertFalse(upShown(detail));
    detail.onBackPressed();
    assertFalse(detail.isFinishing());

    // Acknowledging asks for confirmation in an AlertDialog, and its positive button confirms.
    action.performClick();
    AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // After confirming, Up appears, notification 5001 gets a read confirmation date and user 1001
    // is recorded as having acknowledged, so back now finishes the screen.
    AppTestSupport.waitFor(() -> upShown(detail));
    assertNotNull(DsApiStore.get().findNotification(5001L).readConfirmationDate);
    assertTrue(DsApiStore.get().broadcastEngagement.get(7001L).acknowledged.contains(1001L));
    detail.onBackPressed();
    assertTrue(detail.isFinishing());
  }

  /**
   * Opens the detail screen with only a broadcast id and no notification id.
   */
  private static ViewBroadcastDetailActivity detail(long broadcastId) {
    return AppTestSupport.start(ViewBroadcastDetailActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), ViewBroadcastDetailActivity.class).putExtra(BROADCAST_ID, broadcastId));
  }

  @Test
  public void broadcastOpenedWithoutItsNotificationIsAcknowledged() {
    ViewBroadcastDetailActivity detail = detail(7001);
    awaitAction(detail, "Acknowledge").performClick();
    AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppTestSupport.waitFor(() -> upShown(detail));
    // Even without a notification id, acknowledging records the read confirmation on notification
    // 5001.
    assertNotNull(DsApiStore.get().findNotification(5001L).readConfirmationDate);
    assertTrue(DsApiStore.get().broadcastEngagement.get(7001L).acknowledged.contains(1001L));
  }

  /** The row of the questions screen that shows the option. */
  private static View option(Activity questions, String label) {
    // Finds views showing the label on the pager, then climbs from the first match to the direct
    // child of a RecyclerView, which is the clickable row; returns null when no text matched yet.
    ArrayList<View> found = new ArrayList<>();
    questions.findViewById(R.id.pager).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
    View row = found.isEmpty() ? null : found.get(0);
    while (row != null && !(row.getParent() instanceof RecyclerView)) {
      row = (View) row.getParent();
    }
    return row;
  }

  @Test
  public void surveyBroadcastOpensTheSurveyWhichOnceFinishedShowsItIsCompleted() {
    // Broadcast 7003 is a survey broadcast whose action starts the questions screen for survey
    // 9001.
    ViewBroadcastDetailActivity detail = detail(7003);
    awaitAction(detail, "Take the survey").performClick();
    Intent survey = nextStarted();
    assertEquals(ActivityNavigator.ActivityDestination.SurveyQuestion.activityClassName, survey.getComponent().getClassName());
    assertEquals(9001L, survey.getLongExtra("com.garlevio.android.voicestorm.SurveyId", 0));

    Activity questions = AppTestSupport.start(SurveyQuestionsActivity.class, survey);
    // Each question is answered by clicking its option row and then "next"; settle lets the next
    // page load before its option is searched for.
    for (String answer : List.of("A lot", "Every day")) {
      AppTestSupport.waitFor(() -> option(questions, answer) != null);
      option(questions, answer).performClick();
      questions.findViewById(R.id.next_label).performClick();
      AppTestSupport.settle();
    }
    AppTestSupport.waitFor(questions::isFinishing);
    // The questions screen's result code is delivered to the detail screen by hand, after which
    // its action reads "Survey completed" and is disabled.
    shadowOf(detail).receiveResult(survey, shadowOf(questions).getResultCode(), new Intent());
    Button action = awaitAction(detail, "Survey completed");
    assertFalse(action.isEnabled());
  }

  @Test
  public void newsletterFromThePopupIsShownAndMarkedReadAndUpGoesToTheNotifications() {
    // Notification 5009 leads to a newsletter, whose popup action reads "View".
    BroadcastPopupActivity popup = AppTestSupport.start(BroadcastPopupActivity.class, new Intent(RuntimeEnvironment.getApplication(),
        BroadcastPopupActivity.class).putExtra("com.garlevio.android.voicestorm.NotificationId", 5009L));
    AppTestSupport.waitFor(() -> "View".contentEquals(popup.binding.ctaButton.getText()));
    popup.binding.ctaButton.performClick();
    ViewNewsletterActivity newsletter = AppTestSupport.start(ViewNewsletterActivity.class, nextStarted());
    // Waits for the body to be filled, since headline and body arrive after loading.
    AppTestSupport.waitFor(() -> ((TextView) newsletter.findViewById(R.id.newsletter_body)).length() > 0);
    assertEquals("Our April newsletter", ((TextView) newsletter.findViewById(R.id.newsletter_headline)).getText().toString());
    assertEquals("Spring events, new colleagues and the canteen menu.",
        ((TextView) newsletter.findViewById(R.id.newsletter_body)).getText().toString());
    AppTestSupport.settle();
    assertTrue(DsApiStore.get().readBroadcastIds.contains(7006L));   // marked read

    // Up finishes the newsletter and starts the notifications screen, whose list reaches eight
    // rows.
    shadowOf(newsletter).clickMenuItem(android.R.id.home);
    assertTrue(newsletter.isFinishing());
    NotificationsActivity notifications = AppTestSupport.start(NotificationsActivity.class, nextStarted());
    RecyclerView rows = notifications.findViewById(R.id.notification_list);
    AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 8);
  }

  private ManagerBroadcastReportStatsActivity stats(long broadcastId) {
    ManagerBroadcastReportStatsActivity stats = AppTestSupport.start(ManagerBroadcastReportStatsActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), ManagerBroadcastReportStatsActivity.class).putExtra(BROADCAST_ID, broadcastId));
    // Tabs are built only after the broadcast loads, so callers get the activity once at least one
    // tab exists.
    AppTestSupport.waitFor(() -> stats.getTabLayout().getTabCount() > 0);
    return stats;
  }

  private static List<String> tabLabels(ManagerBroadcastReportStatsActivity stats) {
    List<String> labels = new ArrayList<>();
    for (int i = 0; i < stats.getTabLayout().getTabCount(); i++) {
      // Tab labels are read from each tab's custom TextView, not from the tab's own text.
      labels.add(((TextView) stats.getTabLayout().getTabAt(i).getCustomView()).getText().toString());
    }
    return labels;
  }

  /** The count each tab shows, tab by tab as the user picks them. */
  private static List<String> tabCounts(ManagerBroadcastReportStatsActivity stats) {
    List<String> counts = new ArrayList<>();
    for (int i = 0; i < stats.getTabLayout().getTabCount(); i++) {
      // Selecting a tab and laying out the window makes the pager create that page; the page is
      // then found by the fragment tag "android:switcher:<pager id>:<position>", and its count is
      // read once it is filled.
      stats.getTabLayout().getTabAt(i).select();
      layout(stats.getWindow().getDecorView());
      Fragment page = stats.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.navigation_activity_viewpager + ":" + i);
      AppTestSupport.waitFor(() -> page.getView() != null && ((TextView) page.getView().findViewById(R.id.broadcast_report_count)).length() > 0);
      counts.add(((TextView) page.getView().findViewById(R.id.broadcast_report_count)).getText().toString());
    }
    return counts;
  }

  @Test
  public void managersBroadcastsLeadToAReportAndItsStatistics() {
    BottomNavigationActivity main = AppTestSupport.start(BottomNavigationActivity.class, null);
    // The manager's broadcasts menu item starts the list screen, which the next line starts from
    // the recorded intent.
    shadowOf(main).clickMenuItem(R.id.menu_main_manager_broadcasts);
    ManagerBroadcastActivity list = AppTestSupport.start(ManagerBroadcastActivity.class, nextStarted());
    RecyclerView rows = list.findViewById(R.id.manager_broadcast_list);
    // The list holds five broadcasts, and after layout the last row, at position 4, is "Office
    // closed today".
    AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 5);
    layout(list.getWindow().getDecorView());
    View last = rows.findViewHolderForAdapterPosition(4).itemView;
    assertEquals("Office closed today", ((TextView) last.findViewById(R.id.manager_broadcast_headline)).getText().toString());
    last.performClick();

    ManagerBroadcastReportActivity report = AppTestSupport.start(ManagerBroadcastReportActivity.class, nextStarted());
    TextView headline = report.findViewById(R.id.manager_broadcast_report_headline);
    AppTestSupport.waitFor(() -> headline.length() > 0 && report.findViewById(R.id.broadcast_report_count) != null
        && ((TextView) report.findViewById(R.id.broadcast_report_count)).length() > 0);
    assertEquals("Office closed today", headline.getText().toString());
    // The report shows the total recipient count before its statistics link is clicked.
    assertEquals("11 recipients", ((TextView) report.findViewById(R.id.broadcast_report_count)).getText().toString());
    report.findViewById(R.id.manager_broadcast_report_statistics).performClick();

    ManagerBroadcastReportStatsActivity stats = AppTestSupport.start(ManagerBroadcastReportStatsActivity.class, nextStarted());
    AppTestSupport.waitFor(() -> stats.getTabLayout().getTabCount() > 0);
    assertEquals(List.of("Recipients", "Viewed", "Acknowledged"), tabLabels(stats));
    // Percentages are truncated, not rounded: 7 of 11 is 63.6 and shows 63%, and 5 of 11 is 45.45
    // and shows 45%.
    assertEquals(List.of("11 recipients", "7 of 11 (63%)", "5 of 11 (45%)"), tabCounts(stats));
  }

  @Test
  public void statisticsTabsFollowTheBroadcast() {
    assertEquals(List.of("Recipients", "Viewed"), tabLabels(stats(7002)));   // no read confirmation, no post
    // Which tabs appear depends on the broadcast: 7004 adds "Shared post" after the first two
    // tabs, and 7005 adds "Viewed post".
    assertEquals(List.of("Recipients", "Viewed", "Shared post"), tabLabels(stats(7004)));
    ManagerBroadcastReportStatsActivity notSharable = stats(7005);
    assertEquals(List.of("Recipients", "Viewed", "Viewed post"), tabLabels(notSharable));
    // Truncation again: 2 of 3 is 66.7 and shows 66%, and 1 of 3 shows 33%.
    assertEquals(List.of("3 recipients", "2 of 3 (66%)", "1 of 3 (33%)"), tabCounts(notSharable));
  }

  private static View row(RecyclerView list, int position) {
    // Lays the list out first, so that the holder at the position is bound and not null.
    layout(list);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  private static boolean checked(View row) {
    return ((CheckBox) row.findViewById(R.id.check_box)).isChecked();
  }

  @Test
  public void pickerFindsUsersByTypeAheadAndKeepsItsLimit() {
    Activity activity = AppTestSupport.start(Activity.class, null);
    List<String> events = new ArrayList<>();
    RecyclerView list = new RecyclerView(activity);
    list.setLayoutManager(new LinearLayoutManager(activity));
    // Constructed with a null argument; a selection limit of one lets the test reach the limit on
    // the second pick.
    TypeAheadAdapter adapter = new TypeAheadAdapter(null);
    adapter.setHintText("Type a name");
    adapter.setMaxSelection(1);
    adapter.setSelectionListener(new TypeAheadAdapter.SelectionListener() {
      @Override
      public boolean onSelectRequested(@NonNull TypeAheadAdapter adapter, @NonNull DsApiTypeAheadResult result) {
        // Approves every request, so only the selection limit can refuse a pick.
        return true;
      }

      @Override
      public void onSelectionChanged(@NonNull TypeAheadAdapter adapter, @NonNull DsApiTypeAheadResult result, boolean selected) {
        events.add((selected ? "+" : "-") + result.name);
      }

      @Override
      public void onLimitReached(@NonNull TypeAheadAdapter adapter) {
        events.add("limit");
      }
    });
    list.setAdapter(adapter);
    activity.setContentView(list);
    // Before any results arrive, position 0 is the hint row with the text that was set.
    assertEquals("Type a name", ((TextView) row(list, 0).findViewById(R.id.hint_view)).getText().toString());

    // Replaces the adapter's rows with the results of each response.
    TypeAheadJob.TypeAheadListener listener = (query, response) -> adapter.setResults(response.result.results);
    TypeAheadJob.enqueueWithListener("carl", listener);
    // Waits for two rows that carry a name, not just the hint.
    AppTestSupport.waitFor(() -> adapter.getItemCount() == 2 && adapter.getItem(0).name != null);
    assertEquals("Carla Cruz", ((TextView) row(list, 0).findViewById(R.id.user_row_name)).getText().toString());
    assertEquals("carl.carter@portal.example", ((TextView) row(list, 1).findViewById(R.id.user_row_email)).getText().toString());

    // Trace with a limit of one: picking Carla adds her; picking Carl hits the limit and leaves
    // him unchecked; picking Carla again removes her; picking Carl then adds him, whose id is
    // "5007".
    row(list, 0).performClick();
    row(list, 1).performClick();   // one at most
    assertTrue(checked(row(list, 0)));
    assertFalse(checked(row(list, 1)));
    row(list, 0).performClick();
    row(list, 1).performClick();
    assertEquals(List.of("+Carla Cruz", "limit", "-Carla Cruz", "+Carl Carter"), events);
    assertEquals("5007", adapter.getSelectedResults().get(0).id);
    assertTrue(checked(row(list, 1)));

    // each type asked for adds its own kind: a group, a tag, an e-mail address
    TypeAheadJob.enqueueWithListener("su", listener, DsApiEnums.SearchRequestResponseType.Group);
    // A Group search yields the single group "Support", a Tag search the tag "France", and an
    // Email search a row whose id is the address itself.
    AppTestSupport.waitFor(() -> adapter.getItemCount() == 1 && "Support".equals(adapter.getItem(0).name));
    TypeAheadJob.enqueueWithListener("franc", listener, DsApiEnums.SearchRequestResponseType.Tag);
    AppTestSupport.waitFor(() -> adapter.getItemCount() == 1 && "France".equals(adapter.getItem(0).name));
    TypeAheadJob.enqueueWithListener("carla.", listener, DsApiEnums.SearchRequestResponseType.Email);
    AppTestSupport.waitFor(() -> adapter.getItemCount() == 1 && "carla.cruz@portal.example".equals(adapter.getItem(0).id));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void aScopedSearchKeepsTheGroupHitsWhenItsUserSearchFails() {
    // An AppCompatActivity hosts the callback variant, which is given a list of division ids along
    // with the query.
    AppCompatActivity activity = AppTestSupport.start(AppCompatActivity.class, null);
    List<Object> delivered = new ArrayList<>();
    // the user search finds no division 99 and fails; the group search finds Support
    TypeAheadJob.enqueueWithCallback(activity, "su", List.of(99L), new Callback() {
      // Keeps the second argument, the response; the Parcelable methods are left empty because the
      // callback is never parcelled here.
      @Override public void invoke(Activity activity, Object... args) { delivered.add(args[1]); }
      @Override public int describeContents() { return 0; }
      @Override public void writeToParcel(Parcel dest, int flags) { }
    }, DsApiEnums.SearchRequestResponseType.Group);
    AppTestSupport.waitFor(() -> !delivered.isEmpty());
    // The group hit still arrives in the delivered response, even though the user search for
    // division 99 failed.
    assertEquals("Support", ((DsApiResponse<DsApiTypeAhead>) delivered.get(0)).result.results.get(0).name);
  }
}
