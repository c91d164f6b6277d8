/*
 * Drives the member directory screen under Robolectric, reaching it the way a user does: the
 * bottom-navigation screen's directory menu item records an intent, and that intent starts a fresh
 * UserDirectoryActivity. setUp waits until the first page is in the adapter, so every test starts
 * from 100 rows. The helpers scroll the RecyclerView and idle the main looper before they read a
 * row. scrollToEnd relies on the list asking for the next page once its last row is shown. The
 * tests cover paging, the letter index, search and its empty state, opening a profile, and
 * recreating the screen.
 */
package com.garlevio.android.voicestorm.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.AppTestSupport;
import com.garlevio.android.voicestorm.activity.BottomNavigationActivity;
import com.garlevio.dsapi.v1.DsApiStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class UserDirectoryTest {
  /**
   * Both fields are reassigned by the recreation test, so the helpers always read the current
   * activity's list.
   */
  private UserDirectoryActivity activity;
  private RecyclerView list;

  @Before
  public void setUp() {
    // Resetting here and in tearDown keeps each test on the same data and stops one test's changes
    // from reaching the next.
    DsApiStore.reset();
    AppTestSupport.deviceDefaults();
    BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
    // Under Robolectric the click only records the started intent, so the test builds the
    // directory from that intent and receives whatever extras the main screen put in it.
    shadowOf(main).clickMenuItem(R.id.menu_main_directory);
    Intent started = shadowOf(main).getNextStartedActivity();
    activity = Robolectric.buildActivity(UserDirectoryActivity.class, started).setup().get();
    list = activity.findViewById(R.id.recycler_view);
    // Loading is asynchronous, and waiting for a non-zero count ensures the first page has arrived
    // before any assertion runs.
    AppTestSupport.waitFor(() -> count() > 0);
  }

  @After
  public void tearDown() {
    DsApiStore.reset();
  }

  private int count() {
    return list.getAdapter().getItemCount();
  }

  /**
   * Scrolling and idling the main looper lays the row out, so findViewHolderForAdapterPosition
   * returns a holder even for a position that was off screen.
   */
  private String nameAt(int position) {
    list.scrollToPosition(position);
    shadowOf(Looper.getMainLooper()).idle();
    return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name_text)).getText().toString();
  }

  /**
   * Showing the last row triggers the next page, for example taking the count from 100 to 200; the
   * wait returns once the count reaches expectedCount.
   */
  private void scrollToEnd(int expectedCount) {
    list.scrollToPosition(count() - 1);
    AppTestSupport.waitFor(() -> count() >= expectedCount);
  }

  /**
   * The item is looked up from the toolbar's menu on each call, and its action view is the
   * SearchView.
   */
  private MenuItem searchItem() {
    return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu().findItem(R.id.menu_directory_search);
  }

  @Test
  public void listsPagesJumpsToLettersSearchesAndOpensProfiles() {
    assertEquals(100, count());
    assertEquals("Alex Adams", nameAt(0));
    scrollToEnd(200);
    // Collecting the stable item ids into a set proves the two pages neither overlap nor repeat a
    // user: 200 rows give 200 distinct ids.
    Set<Long> ids = new HashSet<>();
    for (int i = 0; i < count(); i++) {
      ids.add(list.getAdapter().getItemId(i));
    }
    assertEquals(200, ids.size());
    assertEquals(200, count());

    // Letter buttons are found by tag. Tapping X replaces the list with a 10-row first page, and
    // paging on from there continues past X, so row 10 is a Y surname.
    activity.findViewById(R.id.letter_index).findViewWithTag("X").performClick();
    AppTestSupport.waitFor(() -> count() == 10);
    assertEquals("Alex Xavier", nameAt(0));
    scrollToEnd(20);
    assertEquals("Frankie Yates", nameAt(10));

    // The action view must be expanded before a query is set; passing true submits the query at
    // once.
    searchItem().expandActionView();
    ((SearchView) searchItem().getActionView()).setQuery("quinn", true);
    AppTestSupport.waitFor(() -> count() == 5);
    assertEquals("Alex Quinn", nameAt(0));

    list.findViewHolderForAdapterPosition(0).itemView.performClick();
    Intent profile = shadowOf(activity).getNextStartedActivity();
    assertEquals("com.garlevio.android.voicestorm.profile.ProfileActivity", profile.getComponent().getClassName());
    // The row for Alex Quinn opens the profile screen with that user's id, 3160, in the UserId
    // extra.
    assertEquals(3160L, profile.getLongExtra("com.garlevio.android.voicestorm.UserId", 0));
  }

  @Test
  public void aLetterTapJumpsToItsUsersAfterTheScreenIsRecreated() {
    // recreate rebuilds the activity, so the list field must be re-read and the letter tap must
    // still work on the new views.
    activity = Robolectric.buildActivity(UserDirectoryActivity.class, activity.getIntent()).setup().recreate().get();
    list = activity.findViewById(R.id.recycler_view);
    AppTestSupport.waitFor(() -> count() == 100);
    activity.findViewById(R.id.letter_index).findViewWithTag("X").performClick();
    AppTestSupport.waitFor(() -> count() == 10);
    assertEquals("Alex Xavier", nameAt(0));
  }

  @Test
  public void lettersEndAtZAndClosingSearchPagesOnInTheFullList() {
    // Z is the last letter, so scrolling to its tenth row loads nothing more and the count stays
    // 10.
    activity.findViewById(R.id.letter_index).findViewWithTag("Z").performClick();
    AppTestSupport.waitFor(() -> count() == 10);
    list.scrollToPosition(9);
    AppTestSupport.settle();
    assertEquals(10, count());

    searchItem().expandActionView();
    ((SearchView) searchItem().getActionView()).setQuery("Kai", true);
    AppTestSupport.waitFor(() -> count() == 26);
    // a search that matches no one says so
    ((SearchView) searchItem().getActionView()).setQuery("nobody", true);
    AppTestSupport.waitFor(() -> activity.findViewById(R.id.no_results_view).getVisibility() == android.view.View.VISIBLE);
    android.view.View noResults = activity.findViewById(R.id.no_results_view);
    assertEquals("No members found", ((TextView) noResults).getText().toString());
    // The empty-state view must have a background and at least cover the list, so that no row from
    // the previous result shows through.
    assertTrue("no row in sight", noResults.getBackground() != null
        && noResults.getWidth() >= list.getWidth() && noResults.getHeight() >= list.getHeight());
    // Collapsing the search returns to the full list's first page, and paging still works from
    // there.
    searchItem().collapseActionView();
    assertEquals(100, count());
    scrollToEnd(200);
    assertEquals(200, count());
  }
}
