/*
 * Robolectric tests of the leaderboard list and ranking screens and of the shared repository
 * behind them. The repository caches leaderboards, user memberships and rankings, and reports
 * failures through an error LiveData. Because it is one shared instance, setUp clears its caches
 * as well as resetting the store. Screen tests start activities through AppTestSupport and wait
 * for asynchronous loads; repository tests call loadLeaderboardRankings directly and read its
 * rankings cache to follow the paging.
 */
package com.garlevio.android.voicestorm.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.AppTestSupport;
import com.garlevio.android.voicestorm.activity.BottomNavigationActivity;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.util.DateFormatter;
import com.garlevio.dsapi.v1.DsApiStore;
import com.garlevio.dsapi.v1.type.DsApiLeaderboard;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardUser;
import com.garlevio.dsapi.v1.type.DsApiUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The leaderboard list and ranking screens over the repository and its fetch tasks. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
  /**
   * A single shared instance; its caches persist from one test to the next unless setUp clears
   * them.
   */
  private final LeaderBoardRepository repository = LeaderBoardRepository.instance;

  @Before
  public void setUp() {
    DsApiStore.reset();
    // Without this, rankings loaded by an earlier test would be served from the cache instead of
    // the store.
    repository.clearCaches();
    AppTestSupport.deviceDefaults();
  }

  @After
  public void tearDown() {
    AppTestSupport.stopActivities();
    DsApiStore.reset();
  }

  /** Lays the screen out as a device would, so that the list binds its visible rows. */
  private static void layout(Activity activity) {
    View root = activity.getWindow().getDecorView();
    // Both specs are EXACTLY, so the screen is exactly 480 by 800; the RecyclerView binds only the
    // rows that fit.
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private static List<String> titles(List<DsApiLeaderboard> leaderboards) {
    List<String> titles = new ArrayList<>();
    for (DsApiLeaderboard leaderboard : leaderboards) {
      titles.add(leaderboard.title);
    }
    return titles;
  }

  @Test
  public void listFromTheMainScreenShowsTheUsersLeaderboardsFirstAndARowOpensItsRanking() {
    BottomNavigationActivity main = AppTestSupport.start(BottomNavigationActivity.class, null);
    shadowOf(main).clickMenuItem(R.id.menu_main_leaderboards);
    Activity list = AppTestSupport.start(LeaderBoardListActivity.class, shadowOf(main).getNextStartedActivity());
    ViewGroup table = list.findViewById(R.id.all_leaderboards_table);
    // The store holds five leaderboards, so the table is complete once it has five rows.
    AppTestSupport.waitFor(() -> table.getChildCount() == 5);

    List<String> rows = new ArrayList<>();
    for (int i = 0; i < table.getChildCount(); i++) {
      View row = table.getChildAt(i);
      rows.add(((TextView) row.findViewById(R.id.leaderboard_title)).getText()
          + (row.findViewById(R.id.leaderboard_member).getVisibility() == View.VISIBLE ? " *" : ""));
    }
    assertEquals(Arrays.asList("Community Champions *", "Event Attendance *", "Reading Streak *",
        "Article Sharing", "Quiz Masters"), rows);

    table.getChildAt(0).performClick();
    Intent rank = shadowOf(list).getNextStartedActivity();
    assertEquals(LeaderBoardRankActivity.class.getName(), rank.getComponent().getClassName());
    // The row passes the leaderboard id and the tracked user's id, 1001, to the ranking screen.
    assertEquals(1, rank.getLongExtra("com.garlevio.android.voicestorm.LeaderboardId", 0));
    assertEquals(1001, rank.getLongExtra("com.garlevio.android.voicestorm.UserId", 0));

    // opened fresh, the ranking starts at its top and finds the user's rank
    Activity screen = AppTestSupport.start(LeaderBoardRankActivity.class, rank);
    RecyclerView ranks = screen.findViewById(R.id.leaderboard_list);
    // Leaderboard 1's first page holds 200 ranks, and user 1001 sits at rank 57 within it.
    AppTestSupport.waitFor(() -> ranks.getAdapter().getItemCount() == 200);
    AppTestSupport.settle();
    layout(screen);
    assertEquals("#1", ((TextView) ranks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.leaderboard_rank)).getText().toString());
    assertEquals("My Rank: #57", text(screen, R.id.leaderboard_my_rank_name));
  }

  @Test
  public void rankingShowsMyRankPagesOnSwitchesLeaderboardOpensProfilesAndRefreshes() {
    // Launched from the application context, so the start is recorded on the application's shadow
    // rather than an activity's.
    LeaderBoardRankActivity.Companion.launch(RuntimeEnvironment.getApplication(), 3, 1001);
    AppCompatActivity screen = AppTestSupport.start(LeaderBoardRankActivity.class,
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    RecyclerView list = screen.findViewById(R.id.leaderboard_list);
    // Leaderboard 3 has five ranked entries, and user 1001 is ranked second in it.
    AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 5);
    assertEquals("My Rank: #2", text(screen, R.id.leaderboard_my_rank_name));
    Date updated = repository.getLeaderboard(3).userRanksLastUpdateDate;
    assertEquals("Last updated " + DateFormatter.formatDate(screen, updated.getTime()),
        text(screen, R.id.leaderboard_my_rank_last_update));

    // the picker switches to the big leaderboard, and scrolling to its end loads the next page
    Spinner picker = (Spinner) screen.getSupportActionBar().getCustomView();
    // The picker lists all five leaderboards once they have loaded.
    AppTestSupport.waitFor(() -> picker.getCount() == 5);
    assertEquals(1, picker.getItemIdAtPosition(1)); // by title: Article Sharing, Community Champions, ...
    picker.setSelection(1);
    layout(screen);
    AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 200);
    assertEquals("My Rank: #57", text(screen, R.id.leaderboard_my_rank_name));
    // Scrolling to the last of the 200 rows loads the next page, which adds 51 rows for 251 in
    // all.
    list.scrollToPosition(199);
    layout(screen);
    AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 251);

    // a ranked user opens that profile
    list.scrollToPosition(0);
    layout(screen);
    // The second child row belongs to user 2001, and tapping it opens that user's profile.
    list.getChildAt(1).performClick();
    Intent profile = shadowOf(screen).getNextStartedActivity();
    assertEquals("com.garlevio.android.voicestorm.profile.ProfileActivity", profile.getComponent().getClassName());
    assertEquals(2001, profile.getLongExtra("com.garlevio.android.voicestorm.UserId", 0));

    // the ranks change on the server; pull-to-refresh shows them
    DsApiStore store = DsApiStore.get();
    for (DsApiLeaderboardUser entry : store.leaderboardRankings.get(1L)) {
      // User 1001 moves from 57 to 1, everyone ranked above 57 drops one place and ranks below 57
      // stay. For example, 1 becomes 2, 56 becomes 57 and 58 stays 58.
      entry.rank = entry.user.id == 1001 ? 1 : entry.rank < 57 ? entry.rank + 1 : entry.rank;
    }
    store.leaderboards.get(0).modifiedDate = new Date();
    LeaderboardRankFragment fragment = (LeaderboardRankFragment) screen.getSupportFragmentManager()
        .findFragmentByTag(LeaderboardRankFragment.Companion.getFragmentTag());
    // Calls the refresh listener directly, as a pull-to-refresh gesture would.
    fragment.onRefresh();
    AppTestSupport.waitFor(() -> text(screen, R.id.leaderboard_my_rank_name).equals("My Rank: #1"));
    // The refresh reloads the ranking from its top as a single page of 200 entries, and paging
    // from there reaches 251 again.
    assertEquals(200, list.getAdapter().getItemCount());
    list.scrollToPosition(199);
    layout(screen);
    AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 251);
  }

  @Test
  public void listWithNoLeaderboardsSaysSo() {
    DsApiStore.get().leaderboards.clear();
    Activity list = AppTestSupport.start(LeaderBoardListActivity.class, new Intent());
    ViewGroup table = list.findViewById(R.id.all_leaderboards_table);
    // With no leaderboards the table shows a single row holding the empty-list text.
    AppTestSupport.waitFor(() -> table.getChildCount() > 0);
    assertEquals(1, table.getChildCount());
    assertEquals(list.getString(R.string.empty_list), ((TextView) table.getChildAt(0)).getText().toString());
  }

  private static AppCompatActivity openRanking(long leaderboardId) {
    LeaderBoardRankActivity.Companion.launch(RuntimeEnvironment.getApplication(), leaderboardId, 1001);
    return AppTestSupport.start(LeaderBoardRankActivity.class,
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
  }

  @Test
  public void aRankedEntryWithoutItsUserShowsItsRankWithNoName() {
    // the server ranks an account it no longer has: the entry comes without a user, tied with
    // the tracked user and ahead of them
    DsApiLeaderboardUser gone = new DsApiLeaderboardUser();
    // The user object has only an id, 9999, and no name, so the row shows an empty username.
    gone.user = new DsApiUser();
    gone.user.id = 9999;
    gone.rank = 2;
    // Inserted first with rank 2, which ties it with user 1001, also rank 2 in leaderboard 3.
    DsApiStore.get().leaderboardRankings.get(3L).add(0, gone);
    AppCompatActivity screen = openRanking(3);
    RecyclerView list = screen.findViewById(R.id.leaderboard_list);
    // The five seed entries plus the inserted one.
    AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 6);
    layout(screen);
    View row = list.findViewHolderForAdapterPosition(1).itemView;
    assertEquals("#2", ((TextView) row.findViewById(R.id.leaderboard_rank)).getText().toString());
    assertEquals("", ((TextView) row.findViewById(R.id.leaderboard_username)).getText().toString());
    assertEquals("My Rank: #2", text(screen, R.id.leaderboard_my_rank_name));
    // a tap on the header looks for the tracked user among the tied entries
    screen.findViewById(R.id.leaderboard_my_rank).performClick();
  }

  private static int errorDialogs(AppCompatActivity screen) {
    int count = 0;
    for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
      // Counts the message dialogs currently attached to the screen.
      count += fragment instanceof MessageDialogFragment ? 1 : 0;
    }
    return count;
  }

  @Test
  public void aFailedLoadStopsTheSpinnerAndAnErrorIsReportedOnceAfterTheViewIsRebuilt() {
    // the server has no ranking for the leaderboard: the first load fails
    DsApiStore.get().leaderboardRankings.remove(3L);
    AppCompatActivity screen = openRanking(3);
    SwipeRefreshLayout refresh = screen.findViewById(R.id.swipe_refresh);
    AppTestSupport.waitFor(() -> errorDialogs(screen) > 0);
    AppTestSupport.settle();
    // A failed load must also stop the refresh spinner.
    assertFalse(refresh.isRefreshing());
    // a failed pull-to-refresh stops it too
    FragmentManager fragments = screen.getSupportFragmentManager();
    LeaderboardRankFragment fragment = (LeaderboardRankFragment) fragments.findFragmentByTag(LeaderboardRankFragment.Companion.getFragmentTag());
    fragment.onRefresh();
    AppTestSupport.settle();
    assertFalse(refresh.isRefreshing());

    // the fragment's view is destroyed and created again, as when it comes back from the back stack
    fragments.beginTransaction().detach(fragment).commitNow();
    fragments.beginTransaction().attach(fragment).commitNow();
    AppTestSupport.settle();
    int shown = errorDialogs(screen);
    // After the rebuild, one more failure must add exactly one dialog, not one for each time the
    // view was created.
    repository.loadLeaderboardRankings(99, false);
    AppTestSupport.settle();
    assertEquals(shown + 1, errorDialogs(screen));
  }

  @Test
  public void leaderboardsAreOrderedByTitleWithTheTrackedUsersOnesFirstOnceKnown() {
    LeaderboardViewModel viewModel = new LeaderboardViewModel();
    // With no user given only the leaderboards are loaded, so the sorted list is by title alone.
    viewModel.refreshLeaderboards(null);
    AppTestSupport.waitFor(() -> !repository.isCacheEmpty());
    List<String> byTitle = Arrays.asList("Article Sharing", "Community Champions", "Event Attendance",
        "Quiz Masters", "Reading Streak");
    assertEquals(byTitle, titles(viewModel.getLeaderboardsSorted(2002)));

    viewModel.refreshLeaderboards(2002L);
    AppTestSupport.waitFor(() -> repository.getUserMembers(2002) != null);
    // Once user 2002's memberships are known, that user's leaderboards come first, then the rest,
    // each group in title order.
    assertEquals(Arrays.asList("Community Champions", "Quiz Masters", "Article Sharing", "Event Attendance",
        "Reading Streak"), titles(viewModel.getLeaderboardsSorted(2002)));
    // The unsorted accessor keeps plain title order whatever user is tracked.
    assertEquals(byTitle, titles(viewModel.getLeaderboards()));
  }

  @Test
  public void rankingsComeInPagesOf200UntilTheLastAndAFreshLoadStartsFromTheTop() {
    repository.loadLeaderboardRankings(1, false);
    AppTestSupport.waitFor(() -> ranked(1) == 200);
    // Pages hold 200 entries, so entry 199 carries rank 200.
    assertEquals(200, repository.getLeaderboardUsers(1).get(199).rank);

    // With true the load asks for the next page and appends it; the last page has 51 entries.
    repository.loadLeaderboardRankings(1, true);
    AppTestSupport.waitFor(() -> ranked(1) == 251);
    assertEquals(251, repository.getLeaderboardUsersLiveData().getValue().get(250).rank);
    // past the last page a load-more fetches nothing
    repository.loadLeaderboardRankings(1, true);
    AppTestSupport.settle();
    assertEquals(251, ranked(1));

    // another leaderboard, not cached, is read from its top even after the first one's first page
    repository.loadLeaderboardRankings(1, false);
    AppTestSupport.waitFor(() -> ranked(1) == 200);
    // Leaderboard 3 has no cached ranking at this point.
    assertNull(repository.getLeaderboardUsers(3));
    AppTestSupport.waitFor(() -> ranked(3) == 5);
    // Once leaderboard 3's ranking is cached it starts at rank 1.
    assertEquals(1, repository.getLeaderboardUsers(3).get(0).rank);

    // an unknown leaderboard reports the server's error
    repository.loadLeaderboardRankings(99, false);
    AppTestSupport.waitFor(() -> repository.getErrorLiveData().getValue() != null);
    // An unknown leaderboard puts the server's error on the error LiveData, with the code
    // NotFound.
    assertEquals("NotFound", repository.getErrorLiveData().getValue().code);
  }

  private int ranked(long leaderboardId) {
    // lookup returns null for a leaderboard with nothing cached, which is counted as 0.
    List<DsApiLeaderboardUser> users = LeaderBoardRepository.getRankingsCache(repository).lookup(leaderboardId);
    return users == null ? 0 : users.size();
  }
}
