/*
 * Robolectric tests of the feed tab of the main screen, which is driven through an
 * ActivityController so the test can pause, stop, restart and destroy it around the screens it
 * opens. start builds the screen, waits for the adapter to hold posts and lays it out. card
 * scrolls a post into view and finds its PostView by the post kept in the view's tag. open and
 * back follow the system's order of lifecycle calls when another screen covers the main one and
 * later returns a result. The store and the content cache are reset before each test, and the
 * controller is torn down after it.
 */
package com.garlevio.android.voicestorm.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.AppTestSupport;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.activity.BottomNavigationActivity;
import com.garlevio.android.voicestorm.customviews.BottomSheetBuilder;
import com.garlevio.android.voicestorm.customviews.CustomPageView;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.dsapi.v1.ApiConfigManager;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiStore;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.google.android.material.tabs.TabLayout;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The feed, the main screen's first tab, over the store's seed posts. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
  /**
   * Set by start. It stays null in a test that never calls start, and tearDown checks for that.
   */
  private ActivityController<BottomNavigationActivity> controller;
  private BottomNavigationActivity main;
  private RecyclerView list;

  @Before
  public void setUp() {
    DsApiStore.reset();
    ContentCache.clearAll();
    AppTestSupport.deviceDefaults();
  }

  @After
  public void tearDown() {
    if (controller != null) {
      // Walks the lifecycle down in its required order, so the main screen is destroyed before the
      // next test builds a new one.
      controller.pause().stop().destroy();
    }
    AppTestSupport.stopActivities();
    DsApiStore.reset();
  }

  private void start(Intent intent) {
    // setup() drives the activity through create, start, post-create, resume and visible, so its
    // fragments and views exist on return.
    controller = Robolectric.buildActivity(BottomNavigationActivity.class, intent).setup();
    main = controller.get();
    list = main.findViewById(R.id.recycler_view);
    // Posts arrive asynchronously; without this wait the list could still be empty when a test
    // reads it.
    AppTestSupport.waitFor(() -> !posts().isEmpty());
    layout();
  }

  /** Lays the screen out as a device would, so that the list binds its visible rows. */
  private void layout() {
    layout(main);
  }

  private static void layout(Activity screen) {
    View root = screen.getWindow().getDecorView();
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
  }

  private List<DsApiPost> posts() {
    // Before the fragment sets its adapter this returns an empty list instead of throwing, so
    // waitFor can keep polling.
    return list.getAdapter() == null ? new ArrayList<>() : ((FeedAdapter) list.getAdapter()).getPosts();
  }

  private List<String> postIds() {
    List<String> ids = new ArrayList<>();
    for (DsApiPost post : posts()) {
      ids.add(post.postId);
    }
    return ids;
  }

  /** The card of the post, scrolled into view. */
  private PostView card(String postId) {
    // Adapter rows that are not posts sit ahead of the first post. For example, with 7 rows and 5
    // posts there are 2 such rows, so p-1 is at adapter position 2.
    int headers = list.getAdapter().getItemCount() - posts().size();
    // If the post is not in the list, indexOf gives -1 and the scroll lands on a header row; the
    // loop below then finds no card and throws.
    list.scrollToPosition(headers + postIds().indexOf(postId));
    // Scrolling only records the position; the layout pass creates and binds the child views at
    // it.
    layout();
    for (int i = 0; i < list.getChildCount(); i++) {
      View child = list.getChildAt(i);
      // Only PostView children carry a DsApiPost tag, so header and loading rows are skipped
      // before the tag is cast.
      if (child instanceof PostView && ((DsApiPost) child.getTag()).postId.equals(postId)) {
        return (PostView) child;
      }
    }
    throw new AssertionError("no card of " + postId);
  }

  private static String text(View view, int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }

  /** Opens the started screen over the main screen, as the system does. */
  private <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
    // The main screen is paused before the new one starts and stopped only after it is running, as
    // the system orders the two lifecycles.
    controller.pause();
    @SuppressWarnings("unchecked")
    T screen = AppTestSupport.start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    controller.stop();
    AppTestSupport.settle();
    layout(screen);
    return screen;
  }

  /** Back from the screen (Back, unless it has finished): its result answers the request (if any), and the main screen shows again. */
  private void back(Activity screen, Intent request) {
    // A screen that already finished itself, such as the submit screen after posting, is not sent
    // Back a second time.
    if (!screen.isFinishing()) {
      screen.onBackPressed();
    }
    if (request != null) {
      // Delivers the screen's result code and data to the main screen as the answer to the request
      // it started for a result.
      shadowOf(main).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
    // Brings the main screen back to the foreground before the covering screens are stopped, then
    // lays it out again so its rows are bound.
    controller.restart().resume();
    AppTestSupport.stopActivities();
    AppTestSupport.settle();
    layout();
  }

  private FeedFragment feed() {
    // The feed fragment is added under its class name as its tag.
    return (FeedFragment) main.getSupportFragmentManager().findFragmentByTag(FeedFragment.class.getName());
  }

  private Spinner spinner() {
    // The category picker is the action bar's custom view, so a screen without that custom view
    // fails the cast.
    return (Spinner) main.getSupportActionBar().getCustomView();
  }

  @Test
  public void startShowsTheLandingCategorysFirstPostsAndAnotherCategoryOnPick() {
    start(null);
    // The landing category's first page shows five seed posts in this order, and the picker shows
    // that category's name.
    assertEquals(Arrays.asList("p-1", "p-2", "p-3", "p-4", "p-5"), postIds());
    assertEquals("Company News", ((TextView) spinner().getSelectedView()).getText().toString());
    assertEquals("Quarterly results are in", text(card("p-1"), R.id.post_title));
    assertEquals("By Dana Brooks", text(card("p-1"), R.id.post_author));

    // Picking the third picker entry loads another category, whose two posts replace the list.
    spinner().setSelection(2);
    AppTestSupport.waitFor(() -> postIds().equals(Arrays.asList("p-7", "p-11")));
    assertEquals("All-hands meeting, live", text(card("p-7"), R.id.post_title));
  }

  @Test
  public void aCategoryIdExtraLandsOnThatCategoryEvenWhenNotSubscribed() {
    // The category id extra chooses the landing category even though the user is not subscribed to
    // it, and the picker shows it.
    start(new Intent().putExtra("com.garlevio.android.voicestorm.CategoryId", "4"));
    AppTestSupport.waitFor(() -> postIds().equals(Arrays.asList("p-12")));
    assertEquals("Careers", ((TextView) spinner().getSelectedView()).getText().toString());
  }

  @Test
  public void pullToRefreshFetchesTheSummaryAndThePostsAgain() {
    start(null);
    // Only the store's copy changes here, so the list keeps the old title until a refresh fetches
    // the post again.
    DsApiStore.get().findPost("p-1").title = "Quarterly results, corrected";
    // Calls the refresh listener directly, as a pull-to-refresh gesture would.
    feed().onRefresh();
    AppTestSupport.waitFor(() -> "Quarterly results, corrected".equals(posts().get(0).title));
    assertEquals("Quarterly results, corrected", text(card("p-1"), R.id.post_title));
    // The refresh also fetched the notification summary, so it no longer counts as stale.
    assertTrue(!ContentCache.isNotificationSummaryStale());
  }

  @Test
  public void theEndOfTheListLoadsTheNextPageWithoutHiddenPosts() {
    start(null);
    // Scrolling the last post of the first page into view triggers loading the next page.
    card("p-5");
    AppTestSupport.waitFor(() -> posts().size() > 5);
    // The ids jump from p-8 to p-20, so the posts between them are left out of the appended page.
    assertEquals(Arrays.asList("p-1", "p-2", "p-3", "p-4", "p-5", "p-6", "p-7", "p-8", "p-20"), postIds());
    // The load-more indicator is gone again once the page has arrived.
    assertEquals(View.GONE, main.findViewById(R.id.loading_more_view).getVisibility());
    assertEquals("Proud of our volunteers this week! https://portal.customer.example/volunteers", text(card("p-8"), R.id.post_title));
  }

  @Test
  public void searchShowsTheMatchingPostsWithTheMatchesHighlightedAndClosingItGoesBack() {
    start(null);
    SearchView search = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.menu_feed_search).getActionView();
    // The search view is expanded first, so that the query submitted with submit=true reaches its
    // listener.
    search.setIconified(false);
    search.setQuery("quarterly", true);
    AppTestSupport.waitFor(() -> postIds().equals(Arrays.asList("p-1", "p-6")));
    Spanned title = (Spanned) ((TextView) card("p-1").findViewById(R.id.post_title)).getText();
    BackgroundColorSpan[] spans = title.getSpans(0, title.length(), BackgroundColorSpan.class);
    assertEquals(1, spans.length);
    // The lower-case query matches the capitalised word, and exactly that word is covered by a
    // background span.
    assertEquals("Quarterly", title.subSequence(title.getSpanStart(spans[0]), title.getSpanEnd(spans[0])).toString());
    Spanned body = (Spanned) ((TextView) card("p-6").findViewById(R.id.post_body)).getText();
    assertEquals(1, body.getSpans(0, body.length(), BackgroundColorSpan.class).length);

    search.setQuery("", false);
    // The query is cleared before the search view is collapsed, and the list goes back to the
    // category's five posts.
    search.setIconified(true);
    AppTestSupport.waitFor(() -> postIds().size() == 5 && postIds().get(1).equals("p-2"));
  }

  @Test
  public void theEndOfTheSearchResultsLoadsTheNextPageFromTheFirstResultNotShown() {
    // Thirty matching posts are created before the screen starts, more than the 25 that the first
    // page of results holds.
    for (int i = 1; i <= 30; i++) {
      BroadcastApi.submitPost("Town hall note " + i, null, 2);
    }
    start(null);
    SearchView search = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.menu_feed_search).getActionView();
    search.setIconified(false);
    search.setQuery("town hall note", true);
    AppTestSupport.waitFor(() -> postIds().size() == 25);
    // Scrolling the 25th result into view asks for the next page.
    card(postIds().get(24));
    AppTestSupport.waitFor(() -> postIds().size() > 25);
    // All 30 ids are distinct, so the next page starts after the last result shown and repeats
    // none of them.
    assertEquals(30, new java.util.HashSet<>(postIds()).size());
  }

  @Test
  public void bookmarkingShowsASnackbarAndExplainsSavedItemsOnceAndTheyShowWhatIsSaved() throws Exception {
    start(null);
    card("p-1").findViewById(R.id.bookmark_post).performClick();
    // Waits for both the store and the content cache, so the cached post shows the new state too.
    AppTestSupport.waitFor(() -> DsApiStore.get().findPost("p-1").isBookmarkedByUser && ContentCache.getPost("p-1").isBookmarkedByUser);
    assertEquals("Saved to your saved items", text(main.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text));
    // The first save also opens a dialog explaining saved items, and its positive button opens the
    // saved items screen.
    AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("View saved items", popup.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Runs the posted work from the click, so the start of the saved items screen is recorded.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(BookmarksActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

    card("p-1").findViewById(R.id.bookmark_post).performClick();
    AppTestSupport.waitFor(() -> !ContentCache.getPost("p-1").isBookmarkedByUser);
    assertEquals("Removed from your saved items", text(main.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text));
    // The latest dialog is still the first one, so un-saving does not explain saved items a second
    // time.
    assertSame(popup, ShadowDialog.getLatestDialog());
    // The snackbar action opens the saved items screen, which is now empty and shows its status
    // message.
    main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
    View empty = open(nextStarted()).findViewById(R.id.base_status_message);
    AppTestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
    assertEquals("You have no saved items yet.", ((TextView) empty).getText().toString());
  }

  @Test
  public void theActionSheetCopiesTheLinkAndItsCategoriesScreenPicksACategory() throws Exception {
    start(null);
    card("p-1").findViewById(R.id.menu_post).performClick();
    // Lets the bottom sheet fragment commit so its view exists.
    shadowOf(Looper.getMainLooper()).idle();
    ViewGroup sheet = (ViewGroup) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(BottomSheetBuilder.TAG)).requireView();
    // The third sheet entry copies the post's link to the clipboard and shows a toast.
    assertEquals("Copy link", ((TextView) sheet.getChildAt(2)).getText().toString());
    sheet.getChildAt(2).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("https://portal.customer.example/posts/quarterly-results", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    assertEquals("Link copied", ShadowToast.getTextOfLatestToast());

    // A long click on the categories view opens a sheet, and its second entry starts the
    // categories screen for a result.
    card("p-3").findViewById(R.id.post_categories).performLongClick();
    shadowOf(Looper.getMainLooper()).idle();
    sheet = (ViewGroup) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(BottomSheetBuilder.TAG)).requireView();
    sheet.getChildAt(1).performClick();
    Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
    Activity categories = open(request);
    ListView rows = (ListView) ((ViewGroup) categories.findViewById(R.id.container)).getChildAt(0);
    AppTestSupport.waitFor(() -> rows.getCount() == 2);
    // p-3 belongs to two categories, listed in this order.
    assertEquals(Arrays.asList("Company News", "Product Updates"), Arrays.asList(rows.getAdapter().getItem(0), rows.getAdapter().getItem(1)));
    // Picking the second category and going back returns it as the result, and the feed switches
    // to that category.
    shadowOf(rows).performItemClick(1);
    back(categories, request);
    AppTestSupport.waitFor(() -> postIds().equals(Arrays.asList("p-3", "p-10")));
    assertEquals("Product Updates", ((TextView) spinner().getSelectedView()).getText().toString());
  }

  private Intent nextStarted() {
    // Idles the main looper first, so that starts posted by click handlers are recorded. Starts
    // made through the application context are recorded on the application, hence the fallback.
    shadowOf(Looper.getMainLooper()).idle();
    Intent intent = shadowOf(main).getNextStartedActivity();
    return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  @Test
  public void aTappedPostOpensItsFullViewItsExternalLinkItsInAppRouteOrItsLiveStream() {
    start(null);
    card("p-1").findViewById(R.id.post_title).performClick();
    Intent full = nextStarted();
    assertEquals("com.garlevio.android.voicestorm.viewpost.ViewPostFullActivity", full.getComponent().getClassName());
    assertEquals("p-1", full.getStringExtra("com.garlevio.android.voicestorm.PostId"));

    // p-6 is on the second page, so the first page's end is scrolled into view to load it.
    card("p-5");
    AppTestSupport.waitFor(() -> posts().size() > 5);
    card("p-6").findViewById(R.id.post_title).performClick();
    // p-6 links outside the app, so its tap opens the link as an intent's data.
    assertEquals("https://news.platform.example/reports/teams-2025", nextStarted().getDataString());
    // The tap is also counted as a view, which raises the post's view count in the store to 34.
    AppTestSupport.waitFor(() -> DsApiStore.get().findPost("p-6").statistics.viewedCount == 34);

    card("p-7").findViewById(R.id.post_view_watch_live_button).performClick();
    Intent player = nextStarted();
    // A live post's watch button starts a player with the stream URL and the HLS MIME type.
    assertEquals("https://media.platform.example/live/all-hands.m3u8", player.getDataString());
    assertEquals("application/x-mpegURL", player.getType());

    spinner().setSelection(2);
    AppTestSupport.waitFor(() -> postIds().equals(Arrays.asList("p-7", "p-11")));
    // p-11 routes inside the app, so tapping it opens the full view of p-7 instead of its own.
    card("p-11").findViewById(R.id.post_title).performClick();
    Intent routed = nextStarted();
    assertEquals("com.garlevio.android.voicestorm.viewpost.ViewPostFullActivity", routed.getComponent().getClassName());
    assertEquals("p-7", routed.getStringExtra("com.garlevio.android.voicestorm.PostId"));
  }

  /** The showcase header row (after the quick links), at the top of the list; null when there is none. */
  private CustomPageView showcase() {
    for (int i = 0; i < list.getChildCount(); i++) {
      if (list.getChildAt(i) instanceof CustomPageView) {
        // The showcase must be the row directly above p-1, so it sits between any earlier header
        // rows and the posts.
        assertEquals("p-1", ((DsApiPost) list.getChildAt(i + 1).getTag()).postId);
        return (CustomPageView) list.getChildAt(i);
      }
    }
    return null;
  }

  @Test
  public void theShowcaseHeaderShowsItsCardsAndCarouselAboveThePostsAndItsLinkAndPostsOpen() {
    start(null);
    View showcase = showcase();
    assertEquals("Welcome to Sample Portal", text(showcase, R.id.custom_page_card_title));
    assertEquals("News, events and the people behind them.", text(showcase, R.id.custom_page_card_text));
    ((View) showcase.findViewById(R.id.custom_page_card_title).getParent()).performClick();
    assertEquals("https://portal.customer.example/welcome", nextStarted().getDataString());

    ViewGroup carousel = showcase.findViewById(R.id.carousel_posts);
    assertEquals("All-hands meeting, live", ((TextView) carousel.getChildAt(0)).getText().toString());
    // A live post in the carousel opens its stream, while the other carousel item opens a post's
    // full view.
    carousel.getChildAt(0).performClick();
    assertEquals("https://media.platform.example/live/all-hands.m3u8", nextStarted().getDataString());
    assertEquals("Version 5 of the mobile app", ((TextView) carousel.getChildAt(1)).getText().toString());
    carousel.getChildAt(1).performClick();
    Intent full = nextStarted();
    assertEquals("com.garlevio.android.voicestorm.viewpost.ViewPostFullActivity", full.getComponent().getClassName());
    assertEquals("p-10", full.getStringExtra("com.garlevio.android.voicestorm.PostId"));
  }

  @Test
  public void aCommunityWithoutAShowcaseShowsThePostsAlone() {
    // With no dedicated areas in the community settings, the list has no showcase row and p-1 is
    // the first post.
    DsApiStore.get().communitySettings.dedicatedAreas.clear();
    start(null);
    assertNull(showcase());
    assertEquals("p-1", postIds().get(0));
  }

  @Test
  public void shareOpensTheShareScreenAndShowsItsResultAndAnUnshareablePostSharesItsLink() {
    start(null);
    card("p-1").findViewById(R.id.share_view_twitter).performClick();
    // The share button starts the share screen for a result, passing the post id and the share
    // type.
    ShadowActivity.IntentForResult share = shadowOf(main).getNextStartedActivityForResult();
    assertEquals("com.garlevio.android.voicestorm.sharepost.SharePostActivity", share.intent.getComponent().getClassName());
    assertEquals("p-1", share.intent.getStringExtra("com.garlevio.android.voicestorm.PostId"));
    assertEquals("Twitter", share.intent.getStringExtra("BUNDLE_SHARE_TYPE"));
    // Simulates the share screen returning success with a message, which the feed shows in a
    // dialog.
    shadowOf(main).receiveResult(share.intent, Activity.RESULT_OK, new Intent().putExtra("BUNDLE_SHARE_SUCCESS_MESSAGE", "Shared on 2 channels"));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Shared on 2 channels", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

    card("p-5");
    AppTestSupport.waitFor(() -> posts().size() > 5);
    // p-6 hides the per-channel share view, so its share button opens the system chooser with the
    // post's link as the shared text.
    assertEquals(View.GONE, card("p-6").findViewById(R.id.post_share_view).getVisibility());
    card("p-6").findViewById(R.id.discussion_share).performClick();
    Intent chooser = nextStarted();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals("https://news.platform.example/reports/teams-2025",
        chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void aCardsLikeIsSavedAndCountedAndItsCommentsOpenTheDiscussion() {
    start(null);
    card("p-1").findViewById(R.id.discussion_like).performClick();
    // The like is applied asynchronously; once done, the button reads Liked and the count uses the
    // singular for one like.
    AppTestSupport.waitFor(() -> text(card("p-1"), R.id.discussion_like).equals("Liked"));
    assertEquals("1 like", text(card("p-1"), R.id.discussion_like_count));
    assertTrue(DsApiStore.get().findPost("p-1").isLikedByUser);

    // The comments button opens the discussion screen for the post with the comments fragment
    // named as the one to show.
    card("p-1").findViewById(R.id.discussion_comments).performClick();
    Intent discussion = nextStarted();
    assertEquals("com.garlevio.android.voicestorm.discussions.ViewDiscussionsActivity", discussion.getComponent().getClassName());
    assertEquals("p-1", discussion.getStringExtra("com.garlevio.android.voicestorm.PostId"));
    assertEquals("com.garlevio.android.voicestorm.discussions.DiscussionCommentsFragment", discussion.getStringExtra("BUNDLE_NAVIGATE_TO_FRAG"));
  }

  @Test
  public void aDocumentIsDownloadedFirstAndThenOpened() throws Exception {
    start(null);
    ViewGroup documents = card("p-5").findViewById(R.id.documents_view);
    assertEquals("Benefits-Guide-2025.pdf", ((TextView) documents.getChildAt(0)).getText().toString());
    // The first tap starts a download through DownloadManager, because the file is not in the
    // app's downloads folder yet.
    documents.getChildAt(0).performClick();
    assertEquals("Downloading Benefits-Guide-2025.pdf", ShadowToast.getTextOfLatestToast());
    DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
    assertEquals("https://media.platform.example/docs/Benefits-Guide-2025.pdf",
        shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

    File file = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Benefits-Guide-2025.pdf");
    // Creating the file stands for a finished download; createNewFile returns true only if it did
    // not exist before.
    assertTrue(file.createNewFile());
    documents.getChildAt(0).performClick();
    Intent open = nextStarted();
    assertEquals(Intent.ACTION_VIEW, open.getAction());
    assertEquals("application/pdf", open.getType());
    // With the file present, the second tap opens it through a content URI from the app's file
    // provider instead of downloading it again.
    assertEquals("content://com.garlevio.abm.fileprovider/documents/Benefits-Guide-2025.pdf", open.getDataString());
  }

  @Test
  public void playingAVideoReportsItsMediaEventsAndTheView() {
    start(null);
    View video = card("p-4");
    // Play swaps in the native video view, and tapping that view pauses it.
    video.findViewById(R.id.view_media_play).performClick();
    assertEquals(View.VISIBLE, video.findViewById(R.id.view_media_native_video).getVisibility());
    video.findViewById(R.id.view_media_native_video).performClick();
    AppTestSupport.settle();
    assertEquals(Arrays.asList(DsApiEnums.MediaViewEventTypeEnum.PlaybackStarted, DsApiEnums.MediaViewEventTypeEnum.PlaybackPaused),
        DsApiStore.get().mediaViewEvents.get("p-4"));
    assertEquals(121, DsApiStore.get().findPost("p-4").statistics.viewedCount);
  }

  private View submitButton() {
    ArrayList<View> found = new ArrayList<>();
    // The submit button is found by its content description; an empty result means it is not
    // shown.
    main.getWindow().getDecorView().findViewsWithText(found, "Submit a post", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
    return found.isEmpty() ? null : found.get(0);
  }

  @Test
  public void theSubmitButtonIsForUsersWhoMaySubmitHidesWhileScrollingDownAndItsPostLeadsTheFeed() throws Exception {
    // Touch mode is set before the screen starts, since it affects how views take focus and react
    // to clicks.
    InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    start(null);
    View submit = submitButton();
    list.scrollBy(0, 300);
    // Idling one second lets the hide animation finish before the visibility is checked.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(View.GONE, submit.getVisibility());
    list.scrollBy(0, -300);
    // Scrolling back up shows the button again once the animation has run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(View.VISIBLE, submit.getVisibility());

    submit.performClick();
    Activity screen = open(nextStarted());
    ((TextView) screen.findViewById(R.id.submit_post_title)).setText("Team lunch on Friday");
    ((TextView) screen.findViewById(R.id.submit_post_text)).setText("Pizza in the atrium at noon.");
    screen.findViewById(R.id.submit_post_button).performClick();
    // The submit screen finishes itself once the post is sent, so back only delivers the return to
    // the feed.
    AppTestSupport.waitFor(screen::isFinishing);
    back(screen, null);
    AppTestSupport.waitFor(() -> !posts().isEmpty() && "Team lunch on Friday".equals(posts().get(0).title));
    layout();
    assertEquals("Team lunch on Friday", text(card(postIds().get(0)), R.id.post_title));
    // The new post leads the feed, and the landing category stays selected.
    assertEquals("Company News", ((TextView) spinner().getSelectedView()).getText().toString());

    // The screen is destroyed before the permission changes, and start builds a fresh one, which
    // tearDown later destroys.
    controller.pause().stop().destroy();
    DsApiCurrentUser.getInstance().getUser().canSubmitPosts = false;
    start(null);
    assertNull(submitButton());
  }

  @Test
  public void theOverlayTipsShowOnceOverTheFeedWhenTheCommunityHasThemAndATapClosesThem() {
    // Enabled before start, so the feed opens the tips screen when it loads.
    ApiConfigManager.getInstance().getCommunitySettings().enableMobileOverlayTips = true;
    start(null);
    Intent intent = nextStarted();
    assertEquals(OverlayTipsActivity.class.getName(), intent.getComponent().getClassName());
    OverlayTipsActivity tips = AppTestSupport.start(OverlayTipsActivity.class, intent);
    ArrayList<View> found = new ArrayList<>();
    tips.getWindow().getDecorView().findViewsWithText(found, "Tap anywhere to close these tips.", View.FIND_VIEWS_WITH_TEXT);
    found.get(0).performClick();
    // A tap anywhere on the tips finishes the screen.
    assertTrue(tips.isFinishing());

    controller.pause().stop().destroy();
    start(null);
    // A second start opens nothing, so the tips are shown only once.
    assertNull(nextStarted());
  }

  @Test
  public void theSpinnersLastEntryManagesTheSubscriptionsAndReselectingTheTabScrollsToTheTop() throws Exception {
    start(null);
    // The last picker entry opens subscription management and does not stay selected; the picker
    // returns to the previous category.
    spinner().setSelection(spinner().getCount() - 1);
    shadowOf(Looper.getMainLooper()).idle();
    Intent manage = nextStarted();
    assertEquals("Company News", ((TextView) spinner().getSelectedView()).getText().toString());
    Activity subscriptions = open(manage);
    ViewGroup rows = subscriptions.findViewById(R.id.category_list);
    AppTestSupport.waitFor(() -> rows.getChildCount() > 3);
    CompoundButton careers = (CompoundButton) rows.getChildAt(3);
    assertEquals("Careers", careers.getText().toString());
    careers.performClick();
    // Toggling Careers subscribes to it in the store before the screen is left.
    AppTestSupport.waitFor(() -> DsApiStore.get().categories.get(3).isSubscribed);
    // The count is taken before going back, so the refreshed picker can be checked for exactly one
    // more entry.
    int entries = spinner().getCount();
    back(subscriptions, null);
    AppTestSupport.waitFor(() -> spinner().getCount() == entries + 1);
    assertEquals("Careers", ((DsApiCategory) spinner().getItemAtPosition(3)).name);

    // Scrolls down first, so that the scroll to the top caused by reselecting the tab can be seen.
    card("p-5");
    TabLayout tabs = main.findViewById(R.id.bottom_tabs);
    tabs.getTabAt(0).select();
    layout();
    assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
  }

  @Test
  public void aQuickPollVoteIsSavedAndShowsTheAnswerAndTheVotes() {
    start(null);
    ViewGroup poll = card("p-2").findViewById(R.id.post_quick_poll);
    assertEquals("Should we move the town hall to Fridays?", ((TextView) poll.getChildAt(0)).getText().toString());
    // Votes for the first option; the poll is then rebuilt, so the old view group is replaced and
    // must be looked up again.
    poll.getChildAt(1).performClick();
    AppTestSupport.waitFor(() -> ((ViewGroup) card("p-2").findViewById(R.id.post_quick_poll)).getChildCount() == 4);
    poll = card("p-2").findViewById(R.id.post_quick_poll);
    assertEquals("✓ Yes", ((TextView) poll.getChildAt(1)).getText().toString());
    assertEquals("13 votes", ((TextView) poll.getChildAt(3)).getText().toString());
    // The vote is saved on survey 501 as option 701.
    assertEquals(701, DsApiStore.get().findSurvey(501).answers.get(0).optionId);
  }
}
