/*
 * Robolectric tests of the full-post screen (ViewPostFullActivity), driven from outside: a feed
 * card or an intent opens it, then clicks, touches and link taps act on its views. Each test
 * checks what the screen shows, the intents it starts, or what reached DsApiStore. PostScreens
 * supplies the shared steps: card gives a post's feed card, nextStarted takes the next intent that
 * was started, and start launches an activity from an intent. Every action that should open a
 * screen is therefore followed by nextStarted before its check. PostScreens.setUp and tearDown
 * bracket every test, so the store counts and event lists asserted here are read against the state
 * each test begins with.
 */
package com.garlevio.android.voicestorm.viewpost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.garlevio.android.voicestorm.viewpost.PostScreens.card;
import static com.garlevio.android.voicestorm.viewpost.PostScreens.nextStarted;
import static com.garlevio.android.voicestorm.viewpost.PostScreens.start;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.AppTestSupport;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.PinchToZoomActivity;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.dsapi.v1.DsApiStore;
import com.garlevio.dsapi.v1.type.DsApiEnums;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The full post as a feed card opens it: what it shows, its images, its links, its video and view events. */
@RunWith(RobolectricTestRunner.class)
public class ViewPostFullTest {
  @Before
  public void setUp() {
    // Runs before every test, so counts such as the 1235 views asserted below are measured from
    // the same starting point in each test.
    PostScreens.setUp();
  }

  @After
  public void tearDown() {
    // Paired with setUp after every test, so one test's store changes and started intents are not
    // carried into the next.
    PostScreens.tearDown();
  }

  /**
   * Opens a post the way a reader does. Clicking the card's title must start an activity;
   * nextStarted takes that intent and start launches it, so the intent's target decides which
   * screen the test then drives.
   */
  private static ViewPostFullActivity openFromCard(String postId) {
    card(postId).findViewById(R.id.post_title).performClick();
    return start(nextStarted());
  }

  /**
   * Gives null for a view that is INVISIBLE or GONE, so an assertion of null means that part is
   * hidden (as with the poll's title below) rather than showing empty text.
   */
  private static String text(Activity activity, int id) {
    TextView view = activity.findViewById(id);
    return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
  }

  @Test
  public void feedCardOpensTheFullPostWithItsPartsAndCountsTheView() {
    ViewPostFullActivity activity = openFromCard("v-1");
    assertEquals("Office Life", activity.getTitle().toString());
    assertEquals("Our new office opens in May", text(activity, R.id.post_title));
    assertEquals("Everything you need for moving day", text(activity, R.id.post_subtitle));
    assertEquals("By Dana Brooks", text(activity, R.id.post_author));
    assertEquals("Office Life, Facilities", text(activity, R.id.post_categories));
    // The leading comma and space are part of the view's text. The store holds 1235 views once
    // this open is counted, and 1234 or 1235 both round to 1.2K in thousands with one decimal.
    assertEquals(", 1.2K views", text(activity, R.id.post_view_count));
    assertEquals("May 2, 2025", text(activity, R.id.post_publish_date));
    assertEquals("+10 pts", text(activity, R.id.post_points_banner));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.documents_view).getVisibility());
    assertEquals(1, ((DocumentsView) activity.findViewById(R.id.documents_view)).getChildCount());
    // The body is rendered as HTML in a web view placed inside post_web_content_container, while
    // the plain post_body text view is hidden (checked below).
    WebView body = webView(activity);
    String html = shadowOf(body).getLastLoadDataWithBaseURL().data;
    // The html is passed as the assertion message, so a failure prints the whole page. It must
    // begin with the style block that is put ahead of the post's markup and still hold the post's
    // paragraph unchanged.
    assertTrue(html, html.startsWith("<style>body {") && html.contains("<p>The new office opens on <em>5 May</em>.</p>"));
    assertEquals(View.GONE, activity.findViewById(R.id.post_body).getVisibility());
    // the view is reported: the next read counts it
    assertEquals(1235, DsApiStore.get().findPost("v-1").statistics.viewedCount);
    // its discussion header's share button opens the composer
    activity.findViewById(R.id.discussion_share).performClick();
    // The share button must start SharePostActivity carrying the post's id; the class name and the
    // extra are joined so one assertion checks both.
    Intent share = nextStarted();
    assertEquals("com.garlevio.android.voicestorm.sharepost.SharePostActivity v-1",
        share.getComponent().getClassName() + " " + share.getStringExtra("com.garlevio.android.voicestorm.PostId"));

    // a quick poll takes the title's place (the post is loaded: the feed has not shown it)
    ViewPostFullActivity poll = start(postIntent("p-2"));
    // text returns null here, meaning the poll post hides its title view.
    assertEquals(null, text(poll, R.id.post_title));
    // The quick-poll container's first child is expected to be the text view holding the question.
    assertEquals("Should we move the town hall to Fridays?", ((TextView) ((android.view.ViewGroup) poll.findViewById(R.id.post_quick_poll)).getChildAt(0)).getText().toString());
  }

  @Test
  public void imagesOpenInTheZoomViewAndTheGalleryListsThemAll() {
    // v-2's card carries a media gallery; tapping its first image opens the full post directly.
    PostView gallery = card("v-2");
    ((android.view.ViewGroup) gallery.findViewById(R.id.view_media_gallery)).getChildAt(0).performClick();
    ViewPostFullActivity activity = start(nextStarted());
    RecyclerView images = activity.findViewById(R.id.view_post_image_gallery_recycler);
    // The full post's gallery holds all three of the post's images, not only the one tapped.
    assertEquals(3, images.getAdapter().getItemCount());
    // Position 1 is the second image, so the zoom intent must carry party-2's URL.
    images.findViewHolderForAdapterPosition(1).itemView.performClick();
    Intent zoom = nextStarted();
    assertEquals(PinchToZoomActivity.class.getName(), zoom.getComponent().getClassName());
    assertEquals("https://media.platform.example/images/party-2.jpg", zoom.getStringExtra("com.garlevio.android.voicestorm.ImageUrl"));
    // Launching the zoom intent must show its image view, which proves the intent carries enough
    // for PinchToZoomActivity to display the image.
    assertTrue(start(zoom).findViewById(R.id.zoom_image).isShown());

    // a post's single image (in the size for the screen's width) opens in the zoom view from the full post
    ViewPostFullActivity single = start(postIntent("p-3"));
    single.findViewById(R.id.view_media_image).performClick();
    // The expected file name carries the size that was picked for the test screen's width.
    assertEquals("https://media.platform.example/images/headquarters-320.jpg", nextStarted().getStringExtra("com.garlevio.android.voicestorm.ImageUrl"));
  }

  @Test
  public void bodyLinksOpenTheAppsScreenAnotherAppOrACustomTab() {
    // Registers a browser that handles http views and a service answering the custom-tabs action,
    // so a custom-tabs provider can be found. The last tap's check for the toolbar colour extra
    // rests on this setup.
    ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    ResolveInfo browser = new ResolveInfo();
    browser.activityInfo = new ActivityInfo();
    browser.activityInfo.packageName = "org.example.browser";
    packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), browser);
    ComponentName tabs = new ComponentName("org.example.browser", "org.example.browser.Tabs");
    packages.addServiceIfNotPresent(tabs);
    packages.addIntentFilterForService(tabs, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
    ViewPostFullActivity activity = openFromCard("v-1");
    WebView body = webView(activity);

    // A link to a post on the platform opens the app's own full-post screen for p-1 instead of
    // leaving the app.
    assertTrue(tap(body, "https://link.platform.example/posts/p-1"));
    Intent post = nextStarted();
    assertEquals(ViewPostFullActivity.class.getName(), post.getComponent().getClassName());
    assertEquals("p-1", post.getStringExtra("com.garlevio.android.voicestorm.PostId"));
    // A mailto link is handed to another app as a plain intent whose data is the link itself.
    assertTrue(tap(body, "mailto:facilities@example.com"));
    assertEquals(Uri.parse("mailto:facilities@example.com"), nextStarted().getData());
    // Any other web link opens in a custom tab; the toolbar colour extra is what tells it apart
    // from a plain view intent.
    assertTrue(tap(body, "https://www.example.com/moving-guide"));
    Intent tab = nextStarted();
    assertEquals(Uri.parse("https://www.example.com/moving-guide"), tab.getData());
    assertTrue(tab.hasExtra("android.support.customtabs.extra.TOOLBAR_COLOR"));
  }

  /** The web view's client as it gets a tapped link; true when the app took it. */
  private static boolean tap(WebView view, String url) {
    // Builds a request that looks like a user's tap in the main frame (a GET with a gesture, no
    // redirect, no headers). It calls the client the activity installed on the web view, and
    // returns what that client answers.
    return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
      public Uri getUrl() {
        return Uri.parse(url);
      }

      public boolean isForMainFrame() {
        return true;
      }

      public boolean isRedirect() {
        return false;
      }

      public boolean hasGesture() {
        return true;
      }

      public String getMethod() {
        return "GET";
      }

      public java.util.Map<String, String> getRequestHeaders() {
        return java.util.Collections.emptyMap();
      }
    });
  }

  @Test
  public void videoPlaysOnOpeningGoesFullScreenAndLiveStreamsOpenTheirPlayer() {
    // The extra asks for the video to be playing when the screen opens, and the next assertion
    // checks that it is.
    Intent intent = postIntent("p-4").putExtra("BUNDLE_NATIVE_VIDEO_PLAYING", true);
    ViewPostFullActivity activity = start(intent);
    VideoView video = activity.findViewById(R.id.view_media_native_video);
    assertTrue(video.isShown() && video.isPlaying());
    // playing and pausing are media events
    video.performClick();
    // Settling before reading the store lets the events from opening and from the click reach it.
    // The list must hold exactly PlaybackStarted and then PlaybackPaused, in that order.
    AppTestSupport.settle();
    assertEquals(java.util.Arrays.asList(DsApiEnums.MediaViewEventTypeEnum.PlaybackStarted, DsApiEnums.MediaViewEventTypeEnum.PlaybackPaused),
        DsApiStore.get().mediaViewEvents.get("p-4"));
    // A long click on the video opens the full-screen player with the same video URL.
    video.performLongClick();
    Intent full = nextStarted();
    assertEquals(FullscreenVideoActivity.class.getName(), full.getComponent().getClassName());
    assertEquals("https://media.platform.example/videos/factory-tour.mp4", full.getStringExtra("com.garlevio.android.voicestorm.VideoUrl"));

    ViewPostFullActivity live = start(postIntent("p-7"));
    // For a live stream, tapping the post's image opens an intent whose data is the stream's URL.
    live.findViewById(R.id.view_media_image).performClick();
    assertEquals(Uri.parse("https://media.platform.example/live/all-hands.m3u8"), nextStarted().getData());
  }

  @Test
  public void swipingRightGoesBack() {
    ViewPostFullActivity activity = openFromCard("v-1");
    View content = activity.findViewById(R.id.scroll_view);
    long time = android.os.SystemClock.uptimeMillis();
    // The gesture moves right by 380 px (x 20 to 400) but only 10 px down (y 300 to 310), within
    // 80 ms. That is a clear rightward swipe, which must finish the activity.
    content.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 20, 300, 0));
    content.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_MOVE, 200, 305, 0));
    content.dispatchTouchEvent(MotionEvent.obtain(time, time + 80, MotionEvent.ACTION_UP, 400, 310, 0));
    assertTrue(activity.isFinishing());
  }

  /**
   * Opens a post directly, without a feed card, through the app's navigator with only the post id
   * in the bundle. It is used for posts whose full view is tested on its own.
   */
  private static Intent postIntent(String postId) {
    return ActivityNavigator.createIntent(RuntimeEnvironment.getApplication(), ActivityNavigator.ActivityDestination.ViewPostFull,
        BundleBuilder.create().putString("com.garlevio.android.voicestorm.PostId", postId).build(), 0);
  }

  private static WebView webView(Activity activity) {
    // Relies on the web view being the first child of the content container.
    return (WebView) ((android.view.ViewGroup) activity.findViewById(R.id.post_web_content_container)).getChildAt(0);
  }
}
