/*
 * Runs ViewDiscussionsActivity end to end under Robolectric against DsApiStore, which the screen's
 * jobs read and write, so tests can assert on both the views and the stored data. open goes
 * through ViewDiscussionsActivity.launch as a caller would, starts the recorded intent, waits for
 * the three tabs, then lays the window out at 480×800 so rows exist to be found. row scrolls and
 * lays out again before it reads a holder. reopen stops the activities and clears ContentCache, so
 * the next open reloads from the store and proves that changes were saved, not only shown. The
 * tests cover tabs, likes, comments, replies with mentions, editing, deleting, fetching, paging,
 * notification targets and a failed load.
 */
package com.garlevio.android.voicestorm.discussions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.AppTestSupport;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.jobs.FetchCommentJob;
import com.garlevio.dsapi.v1.DsApiStore;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.google.android.material.tabs.TabLayout;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;

/** The discussions screen of a post: its tabs, likes, comments, replies with mentions and the comment jobs. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionsTest {
  /**
   * The post every test opens; the failure test uses "disc-gone", which does not load.
   */
  private static final String POST = "disc-1";

  @Before
  public void setUp() {
    DsApiStore.reset();
    // Clearing the cache forces the screen to load the post rather than reuse a cached copy.
    ContentCache.clearAll();
    AppTestSupport.deviceDefaults();
  }

  @After
  public void tearDown() {
    // Stops every activity a test started, so none outlives it before the store is reset.
    AppTestSupport.stopActivities();
    DsApiStore.reset();
  }

  /** Opens the post's discussions as the feed card's button does (the post is loaded, not cached). */
  private ViewDiscussionsActivity open(String navigateTo, Intent extras) {
    // launch only records an intent on the application, so extras such as notification targets can
    // be merged in before the activity starts.
    ViewDiscussionsActivity.launch(RuntimeEnvironment.getApplication(), POST, navigateTo);
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    if (extras != null) {
      intent.putExtras(extras);
    }
    ViewDiscussionsActivity activity = AppTestSupport.start(ViewDiscussionsActivity.class, intent);
    // The tabs appear only after the post has loaded, as the failure test's zero tabs shows, so
    // three tabs signals that the screen is ready.
    AppTestSupport.waitFor(() -> activity.getTabLayout().getTabCount() == 3);
    AppTestSupport.settle();
    layout(activity);
    return activity;
  }

  /**
   * Gives the window a real size so the RecyclerViews bind rows; row and the likers' clicks depend
   * on this.
   */
  private static void layout(Activity activity) {
    View root = activity.getWindow().getDecorView();
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
  }

  private static String tab(Activity activity, int index) {
    TabLayout tabs = ((ViewDiscussionsActivity) activity).getTabLayout();
    // Each tab shows its label in a custom TextView, so the text is read from there rather than
    // from the tab itself.
    return ((TextView) tabs.getTabAt(index).getCustomView()).getText().toString();
  }

  private static RecyclerView comments(Activity activity) {
    return activity.findViewById(R.id.discussion_comments_list);
  }

  /** The row of the comment list at the position (laid out). */
  private static View row(Activity activity, int position) {
    comments(activity).scrollToPosition(position);
    layout(activity);
    return comments(activity).findViewHolderForAdapterPosition(position).itemView;
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  /**
   * Reads what the store saved, as opposed to what the screen shows.
   */
  private static DsApiDiscussionComment stored(long commentId) {
    return DsApiStore.get().findComment(POST, commentId);
  }

  @Test
  public void screenLoadsThePostAndShowsTheTabsWithCountsOnTheComments() {
    ViewDiscussionsActivity activity = open(null, null);
    // With no navigateTo, the comments tab (index 1) is selected and shows a first page of 10.
    // Each row's text begins with the author's name.
    assertEquals("Sample Portal", String.valueOf(activity.getSupportActionBar().getTitle()));
    assertEquals("3 Likes|16 Comments|2 Shares", tab(activity, 0) + "|" + tab(activity, 1) + "|" + tab(activity, 2));
    assertEquals(1, activity.getTabLayout().getSelectedTabPosition());
    assertEquals(10, comments(activity).getAdapter().getItemCount());
    assertEquals("Carol Chen Congratulations on the launch! See https://example.com/launch for the details.",
        text(row(activity, 0), R.id.comment_text));
    // the comments tab being shown is a view of the discussion
    assertEquals(Integer.valueOf(1), DsApiStore.get().discussionViews.get(POST));
    activity.getTabLayout().getTabAt(2).select();
    assertEquals("You have shared this post once.",
        ((TextView) activity.findViewById(R.id.discussion_shares_text)).getText().toString());
  }

  @Test
  public void likesTabListsTheLikersAndTheCheckBoxLikesAndUnlikesThePost() {
    // Passing the likes fragment's class name as navigateTo selects tab 0 instead.
    ViewDiscussionsActivity activity = open(ViewDiscussionLikesFragment.class.getName(), null);
    assertEquals(0, activity.getTabLayout().getSelectedTabPosition());
    RecyclerView likers = activity.findViewById(R.id.fragment_view_discussion_likes);
    assertEquals(3, likers.getAdapter().getItemCount());
    CompoundButton like = activity.findViewById(R.id.fragment_view_discussion_like_check_box);
    assertEquals("Like this post", like.getText().toString());

    like.performClick();
    // The check box is disabled while the request runs, so waiting for it to be enabled again
    // waits for the job to finish.
    AppTestSupport.waitFor(like::isEnabled);
    assertTrue(like.isChecked());
    assertEquals("You like this post", like.getText().toString());
    // The tab, the likers list and the stored count all move from 3 to 4, and the current user,
    // 1001, is put first in the stored likers.
    assertEquals("4 Likes", tab(activity, 0));
    assertEquals(4, likers.getAdapter().getItemCount());
    assertEquals(4, DsApiStore.get().findPost(POST).statistics.likeCount);
    assertEquals(Long.valueOf(1001), DsApiStore.get().postLikes.get(POST).get(0));

    like.performClick();
    AppTestSupport.waitFor(like::isEnabled);
    assertEquals("3 Likes", tab(activity, 0));
    assertEquals(3, likers.getAdapter().getItemCount());
    assertEquals(3, DsApiStore.get().findPost(POST).statistics.likeCount);

    // a liker's row opens the profile
    layout(activity);
    likers.findViewHolderForAdapterPosition(0).itemView.performClick();
    Intent profile = shadowOf(activity).getNextStartedActivity();
    assertEquals(1201, profile.getLongExtra("com.garlevio.android.voicestorm.UserId", 0));
  }

  @Test
  public void withoutLikersTheEmptyRowOpensNoProfileAndAFailedLikeLeavesTheCheckBoxToTapAgain() {
    // With no likers, the list still has one row, a placeholder that opens nothing.
    DsApiStore.get().postLikes.get(POST).clear();
    ViewDiscussionsActivity activity = open(ViewDiscussionLikesFragment.class.getName(), null);
    RecyclerView likers = activity.findViewById(R.id.fragment_view_discussion_likes);
    assertEquals(1, likers.getAdapter().getItemCount());
    likers.findViewHolderForAdapterPosition(0).itemView.performClick();
    assertNull(shadowOf(activity).getNextStartedActivity());

    // Removing the post from the store makes the like request fail, and the check box comes back
    // enabled and unchecked.
    DsApiStore.get().posts.remove(DsApiStore.get().findPost(POST));
    CompoundButton like = activity.findViewById(R.id.fragment_view_discussion_like_check_box);
    like.performClick();
    AppTestSupport.waitFor(like::isEnabled);
    assertFalse(like.isChecked());
    assertEquals("Like this post", like.getText().toString());
  }

  @Test
  public void aCommentIsLikedAndUnlikedAndItsCountOpensItsLikers() {
    ViewDiscussionsActivity activity = open(null, null);
    // Row 0 is comment 113 with 2 likes; rows are fetched again after each wait because rebinding
    // can replace the views.
    View first = row(activity, 0);
    assertEquals("2", text(first, R.id.comment_like_count_text));
    first.findViewById(R.id.comment_like_button).performClick();
    AppTestSupport.waitFor(() -> "Unlike".equals(text(row(activity, 0), R.id.comment_like_text)));
    assertEquals("3", text(row(activity, 0), R.id.comment_like_count_text));
    assertEquals(3, DsApiStore.get().commentLikes.get(113L).size());

    row(activity, 0).findViewById(R.id.comment_like_button).performClick();
    AppTestSupport.waitFor(() -> "Like".equals(text(row(activity, 0), R.id.comment_like_text)));
    assertEquals("2", text(row(activity, 0), R.id.comment_like_count_text));
    assertEquals(2, DsApiStore.get().commentLikes.get(113L).size());

    // the count opens the users who liked the comment, without the post's like button
    row(activity, 0).findViewById(R.id.comment_like_count_container).performClick();
    // The tap only records an intent, so the test starts the comment likers screen from it. There
    // the post's like check box is hidden together with its parent.
    Activity likes = AppTestSupport.start(ViewDiscussionCommentLikesActivity.class, shadowOf(activity).getNextStartedActivity());
    RecyclerView likers = likes.findViewById(R.id.fragment_view_discussion_likes);
    AppTestSupport.waitFor(() -> likers.getAdapter().getItemCount() == 2);
    layout(likes);
    assertEquals("Carol Chen", text(likers.findViewHolderForAdapterPosition(0).itemView, R.id.user_name));
    assertEquals(View.GONE, ((View) likes.findViewById(R.id.fragment_view_discussion_like_check_box).getParent()).getVisibility());
  }

  /** Reopens the screen with nothing cached, as on the next visit. */
  private ViewDiscussionsActivity reopen() {
    // Settling first lets pending jobs finish before the activities stop; clearing the cache then
    // makes the next open read the store.
    AppTestSupport.settle();
    AppTestSupport.stopActivities();
    ContentCache.clearAll();
    return open(null, null);
  }

  private static void send(Activity activity, String text) {
    ((MentionsEditText) activity.findViewById(R.id.comment_bar_input)).append(text);
    activity.findViewById(R.id.comment_bar_send).performClick();
  }

  @Test
  public void aCommentAndAReplyWithAMentionPickedFromTheTypeAheadArePostedAndComeBack() {
    ViewDiscussionsActivity activity = open(null, null);
    send(activity, "Hello team");
    // The new comment appears at the top with the signed-in author's name, and the tab count goes
    // from 16 to 17.
    AppTestSupport.waitFor(() -> "Alice Anderson Hello team".equals(text(row(activity, 0), R.id.comment_text)));
    assertEquals("17 Comments", tab(activity, 1));

    // a reply to Carol's comment, mentioning Bob picked from the type-ahead
    row(activity, 1).findViewById(R.id.comment_reply_button).performClick();
    assertEquals("Replying to Carol Chen (tap to cancel)",
        ((TextView) activity.findViewById(R.id.comment_bar_target)).getText().toString());
    MentionsEditText input = activity.findViewById(R.id.comment_bar_input);
    input.append("@Bob");
    ListView suggestions = activity.findViewById(R.id.comment_bar_suggestions);
    // Suggestions appear asynchronously after "@Bob" is typed, and the loop finds Bob Brown's
    // position rather than assuming it.
    AppTestSupport.waitFor(() -> suggestions.getVisibility() == View.VISIBLE);
    int bob = 0;
    while (!"Bob Brown".equals(suggestions.getAdapter().getItem(bob))) {
      bob++;
    }
    // Picking the suggestion replaces the typed "@Bob" with a mention for the full name.
    suggestions.performItemClick(null, bob, bob);
    assertEquals("@Bob Brown", input.getText().toString());
    send(activity, " thanks");
    AppTestSupport.waitFor(() -> ((ViewGroup) row(activity, 1).findViewById(R.id.comment_replies_container)).getChildCount() == 1);
    ViewGroup replies = row(activity, 1).findViewById(R.id.comment_replies_container);
    assertEquals("Alice Anderson @Bob Brown thanks", text(replies.getChildAt(0), R.id.comment_text));
    // The stored reply, 118, keeps the mention as markup with Bob's id 1201, and its parent is
    // comment 113.
    assertEquals("@[User:1201:Bob Brown] thanks", stored(118).commentTextWithEntities);
    assertEquals(113, stored(118).parentCommentId);

    ViewDiscussionsActivity again = reopen();
    assertEquals("Alice Anderson Hello team", text(row(again, 0), R.id.comment_text));
    // After a reload the reply is folded behind a "1 reply" link, and tapping the link loads it.
    assertEquals("1 reply", text(row(again, 1), R.id.comment_more_replies));
    row(again, 1).findViewById(R.id.comment_more_replies).performClick();
    AppTestSupport.waitFor(() -> ((ViewGroup) row(again, 1).findViewById(R.id.comment_replies_container)).getChildCount() == 1);
  }

  @Test
  public void theAuthorEditsAndDeletesOwnCommentsAndTheChangesComeBack() {
    ViewDiscussionsActivity activity = open(null, null);
    // someone else's comment offers only Reply (and Cancel)
    row(activity, 0).findViewById(R.id.comment_root).performLongClick();
    // Someone else's comment offers two entries. On the author's own comment, entry 1 edits and
    // entry 2 deletes, as the clicks below use them.
    assertEquals(2, ShadowListPopupWindow.getLatestListPopupWindow().getListView().getAdapter().getCount());

    // comment 110, the fourth: edit
    row(activity, 3).findViewById(R.id.comment_root).performLongClick();
    ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
    MentionsEditText input = activity.findViewById(R.id.comment_bar_input);
    // Editing fills the input with the comment's current text, which is cleared before sending
    // because send appends.
    assertEquals("I like the new layout.", input.getText().toString());
    input.getText().clear();
    send(activity, "I like the new layout a lot.");
    AppTestSupport.waitFor(() -> text(row(activity, 3), R.id.comment_text).endsWith("a lot."));
    assertEquals(View.VISIBLE, row(activity, 3).findViewById(R.id.comment_edited_label).getVisibility());

    // comment 107, the seventh: delete
    row(activity, 6).findViewById(R.id.comment_root).performLongClick();
    ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(2);
    // A deleted comment keeps its row and shows a message in place of its text.
    AppTestSupport.waitFor(() -> row(activity, 6).findViewById(R.id.comment_message_text).getVisibility() == View.VISIBLE);
    assertEquals("This comment was deleted.", text(row(activity, 6), R.id.comment_message_text));
    assertEquals("16 Comments", tab(activity, 1));

    ViewDiscussionsActivity again = reopen();
    assertEquals("Alice Anderson I like the new layout a lot.", text(row(again, 3), R.id.comment_text));
    assertEquals("This comment was deleted.", text(row(again, 6), R.id.comment_message_text));
  }

  @Test
  public void fetchingACommentTheListHoldsShowsTheServersCopy() {
    ViewDiscussionsActivity activity = open(null, null);
    // Changes the stored comment behind the screen, so only a fetch can bring the new text in.
    stored(110).commentText = "I like the new layout, changed elsewhere.";
    stored(110).commentTextWithEntities = stored(110).commentText;
    // The job is given row 3, the post and comment 110, and the row must update to the store's
    // copy.
    VoiceStormApp.getInstance().getApiClient().addJobInBackground(new FetchCommentJob(activity, 3, POST, 110L));
    AppTestSupport.waitFor(() -> text(row(activity, 3), R.id.comment_text).endsWith("changed elsewhere."));
  }

  @Test
  public void olderPagesLoadAtTheEndOfTheList() {
    ViewDiscussionsActivity activity = open(null, null);
    assertEquals(10, comments(activity).getAdapter().getItemCount());
    // Showing row 9, the last of the first page, loads the older page and brings the count from 10
    // to 13.
    row(activity, 9);
    AppTestSupport.waitFor(() -> comments(activity).getAdapter().getItemCount() == 13);
    assertEquals("Carol Chen Looking forward to trying the new portal.", text(row(activity, 12), R.id.comment_text));
  }

  @Test
  public void theCommentANotificationPointsToIsShownMarked() {
    // a reply: its thread opens
    ViewDiscussionsActivity activity = open(null, new Intent()
        .putExtra("com.garlevio.android.voicestorm.ParentCommentId", 112L)
        .putExtra("com.garlevio.android.voicestorm.NotificationForCommentId", 115L));
    int marked = activity.getColor(R.color.comment_highlight);
    AppTestSupport.waitFor(() -> ((ViewGroup) row(activity, 1).findViewById(R.id.comment_replies_container)).getChildCount() == 3);
    View reply = ((ViewGroup) row(activity, 1).findViewById(R.id.comment_replies_container)).getChildAt(1);
    assertEquals("Carol Chen Same question here.", text(reply, R.id.comment_text));
    assertEquals(marked, ((ColorDrawable) reply.getBackground()).getColor());

    // a comment on an older page: the page loads
    ViewDiscussionsActivity older = open(null, new Intent()
        .putExtra("com.garlevio.android.voicestorm.ParentCommentId", 0L)
        .putExtra("com.garlevio.android.voicestorm.NotificationForCommentId", 102L));
    AppTestSupport.waitFor(() -> comments(older).getAdapter().getItemCount() == 13);
    assertEquals(marked, ((ColorDrawable) row(older, 11).getBackground()).getColor());
  }

  @Test
  public void aPostThatCannotBeLoadedShowsTheError() {
    ViewDiscussionsActivity.launch(RuntimeEnvironment.getApplication(), "disc-gone", null);
    ViewDiscussionsActivity activity = AppTestSupport.start(ViewDiscussionsActivity.class,
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    // A post that cannot be loaded shows the error dialog, found by its tag, and no tabs.
    AppTestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(MessageDialogFragment.TAG) != null);
    assertEquals(0, activity.getTabLayout().getTabCount());
  }
}
