/*
 * Robolectric tests of three screens the feed opens, each run against the in-memory store. setUp
 * clears the store and the content cache, and tearDown resets the store again after stopping the
 * started activities. Each test starts one screen through AppTestSupport and waits for its
 * asynchronous load to fill the views. It then checks the rows, the intent the screen started or
 * the message in its error dialog.
 */
package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.AppTestSupport;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.subscriptions.ManageFeedActivity;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens the feed opens: saved items, a post's categories, the subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest {
  /**
   * Runs before every test, so each test starts from the store's seed data with nothing left in
   * the content cache from an earlier test.
   */
  @Before
  public void setUp() {
    DsApiStore.reset();
    ContentCache.clearAll();
    AppTestSupport.deviceDefaults();
  }

  @After
  public void tearDown() {
    // Activities are stopped before the store is reset, so the reset only happens once no started
    // screen is left running.
    AppTestSupport.stopActivities();
    DsApiStore.reset();
  }

  private static void layout(FragmentActivity screen) {
    View root = screen.getWindow().getDecorView();
    // Both specs are EXACTLY, so the decor view is exactly 480 by 800 whatever its content asks
    // for. A RecyclerView only creates child views for the rows that fit in that height, so
    // getChildAt works only after this runs.
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
  }

  /** The error message the screen shows, once it shows one. */
  private static String error(FragmentActivity screen) {
    // Polls until the dialog fragment is attached, so the lookup on the next line finds it.
    // requireArguments throws if the fragment was created without arguments.
    AppTestSupport.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(MessageDialogFragment.TAG) != null);
    DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(MessageDialogFragment.TAG);
    return dialog.requireArguments().getString(MessageDialogFragment.ARG_MESSAGE);
  }

  @Test
  public void savedItemsShowTheLatestSavedFirstAndARowOpensItsPost() {
    // saved as the feed's toggle saves them, the feed's first post first
    BroadcastApi.addBookmark(0, "p-1");
    // p-3 is saved after p-1, so a latest-first list puts p-3 in row 0 and p-1 in row 1, which is
    // what the title checks expect.
    BroadcastApi.addBookmark(0, "p-3");
    BookmarksActivity saved = AppTestSupport.start(BookmarksActivity.class, null);
    RecyclerView rows = saved.findViewById(R.id.recycler_view);
    // The adapter count is reached before any row view exists, so the screen must be laid out
    // before getChildAt can return rows.
    AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 2);
    layout(saved);
    assertEquals("A first look at the new headquarters", ((TextView) rows.getChildAt(0).findViewById(R.id.bookmark_title)).getText().toString());
    assertEquals("Quarterly results are in", ((TextView) rows.getChildAt(1).findViewById(R.id.bookmark_title)).getText().toString());
    // Row 1 is p-1, the earlier save, so the started full-view intent must carry p-1 as its post
    // id.
    rows.getChildAt(1).performClick();
    Intent full = shadowOf(saved).getNextStartedActivity();
    assertEquals("com.garlevio.android.voicestorm.viewpost.ViewPostFullActivity", full.getComponent().getClassName());
    assertEquals("p-1", full.getStringExtra("com.garlevio.android.voicestorm.PostId"));
  }

  @Test
  public void theCategoriesOfAnUnknownPostAreAnErrorWithNothingToPick() {
    // The post id extra names a post the store does not hold, so the load fails.
    CategoriesActivity categories = AppTestSupport.start(CategoriesActivity.class, new Intent(RuntimeEnvironment.getApplication(), CategoriesActivity.class)
        .putExtra("com.garlevio.android.voicestorm.PostId", "p-404"));
    assertEquals("No such post p-404", error(categories));
    // The list is the first child of the container, and it stays empty because the failed load
    // supplies no categories to pick.
    assertEquals(0, ((ListView) ((ViewGroup) categories.findViewById(R.id.container)).getChildAt(0)).getCount());
    // On this error the screen shows the dialog but does not finish, so the user stays on it.
    assertFalse(categories.isFinishing());
  }

  @Test
  public void aFailedSubscriptionChangeShowsItsErrorAndTheSubscriptionsAsSaved() {
    ManageFeedActivity manage = AppTestSupport.start(ManageFeedActivity.class, null);
    ViewGroup rows = manage.findViewById(R.id.category_list);
    AppTestSupport.waitFor(() -> rows.getChildCount() > 3);
    // Removes the fourth category from the store after its row is already shown, so the click
    // below toggles a category the server no longer has.
    DsApiStore.get().categories.remove(3);
    ((CompoundButton) rows.getChildAt(3)).performClick();
    assertEquals("No such category 4", error(manage));
    // After the failure the rows are rebuilt from the store, so their count matches the shortened
    // list. Index 3 now holds the category that followed the removed one, not the toggled one.
    AppTestSupport.waitFor(() -> rows.getChildCount() == DsApiStore.get().categories.size());
    assertEquals("Office Life", ((CompoundButton) rows.getChildAt(3)).getText().toString());
  }
}
