/*
 * Shows a single post in full: title, tag line, author, body, quick poll, categories, view count,
 * documents, discussion header, and a media area for a video, one image or a gallery. onCreate
 * decides whether a video should autoplay and whether a live stream should open, using saved state
 * or the host activity's intent. onCreateView loads the post through loadPost, fills every view
 * through the show methods, and sets up the media holder. The lifecycle methods track viewing,
 * forward display hints to the media view, and save the playback flag. Links tapped in the HTML
 * body go to an in-app screen, an app-link intent or a Custom Tab. Request code 7319 connects
 * openFullscreenVideo to onActivityResult.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.widget.NestedScrollView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.FullScreenController;
import com.garlevio.android.voicestorm.MediaEventTrigger;
import com.garlevio.android.voicestorm.PostDisplayHelper;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.SurveyPostFragment;
import com.garlevio.android.voicestorm.SwipeGestureListener;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.BaseScreenFragment;
import com.garlevio.android.voicestorm.activity.DocumentActionDialog;
import com.garlevio.android.voicestorm.activity.PinchToZoomActivity;
import com.garlevio.android.voicestorm.tracking.ActivityTracker;
import com.garlevio.android.voicestorm.customviews.CustomWebView;
import com.garlevio.android.voicestorm.customviews.DiscussionHeaderView;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.customviews.MediaView;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.android.voicestorm.feed.QuickPollView;
import com.garlevio.android.voicestorm.livestream.LiveStreamHandler;
import com.garlevio.android.voicestorm.util.CustomTabHelper;
import com.garlevio.android.voicestorm.util.DateFormatter;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.android.voicestorm.util.IconUtils;
import com.garlevio.android.voicestorm.util.InternalLinkRouter;
import com.garlevio.android.voicestorm.util.LinkUtils;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.android.voicestorm.util.WebViewFactory;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;

import java.util.Collections;

public class ViewPostFullFragment extends SurveyPostFragment implements DocumentsView.DocumentListener, FullScreenController.Listener, MediaEventTrigger.MediaEventCallback,
    PostGallery.Listener,
    View.OnClickListener {
  private static final String TAG = "ViewPostFullFragment";

  public static final String FRAGMENT_TAG =
      ViewPostFullFragment.class.getName() + ".FRAGMENT_TAG";

  protected NestedScrollView scrollView;
  protected ViewGroup webContentContainer;
  protected CustomWebView webView;
  protected TextView bodyView;
  protected QuickPollView quickPollView;
  protected TextView titleView;
  protected TextView subtitleView;
  protected TextView authorView;
  protected TextView categoriesView;
  protected TextView viewCountView;
  protected TextView pointsBannerView;
  protected TextView streamBannerView;
  protected TextView liveStreamBadgeView;
  protected DocumentsView documentsView;
  protected DiscussionHeaderView discussionHeaderView;
  protected MediaView mediaView;
  /**
   * Holds the media chosen in onCreateView (a video, one image, or a gallery list) together with
   * the target width. onClick, playVideo, isLandscapeVideo and openFullscreenVideo all read it.
   */
  private PostDisplayOptions mediaHolder;

  private DsApiPost post;
  private boolean canPlayNativeVideo;
  private boolean nativeVideoPlaying;
  private boolean openLiveStream;
  private CustomTabHelper customTabHelper;
  private LiveStreamHandler resultHandler;

  /**
   * Wraps the text DisplayUtils loads under the name "style" in a style tag. showBody puts this in
   * front of the post HTML.
   */
  private String getStyleHtml() {
    String css = DisplayUtils.loadText("style", getContext());
    return "<style>" + css + "</style>";
  }

  /**
   * Created lazily on first use by startLiveStream or onViewCreated. Until then the field is null,
   * and onActivityResult skips it.
   */
  private LiveStreamHandler getResultHandler() {
    if (resultHandler == null) {
      resultHandler = new LiveStreamHandler(getBaseActivity());
    }
    return resultHandler;
  }

  /**
   * ************************************************************** Views
   */

  public void showCategories() {
    // Joins category names with a comma and a space, so [A, B, C] becomes "A, B, C". A null or
    // empty list sets the text to null.
    String labelString = null;
    if (post.categories != null && post.categories.size() != 0) {
      labelString = post.categories.get(0).name;
      for (int i = 1; i < post.categories.size(); i++) {
        labelString += ", " + post.categories.get(i).name;
      }
    }
    categoriesView.setText(labelString);
  }

  public void showBody() {
    // The WebView is used only when the factory gave one and the content is not empty. Otherwise
    // the web container is hidden and PostHelper builds a plain-text body instead.
    if (webView != null && !TextUtils.isEmpty(post.content)) {
      webView.setVisibility(View.VISIBLE);
      webContentContainer.setVisibility(View.VISIBLE);
      webView.getSettings().setJavaScriptEnabled(true);
      webView.getSettings().setDefaultTextEncodingName("utf-8");
      // Empty em tag pairs are removed before the HTML is loaded.
      webView.loadHtml(getStyleHtml() + post.content.replace("<em></em>", ""));
      webView.setWebViewClient(new PostWebViewClient());
      bodyView.setVisibility(View.GONE);
    } else {
      ViewUtils.hide(new View[]{webContentContainer, webView});
      ViewUtils.setTextAndVisibility(bodyView, PostHelper.buildPostBody(post));
    }
  }

  public void showAuthor() {
    if (!TextUtils.isEmpty(post.author.author)) {
      authorView.setVisibility(View.VISIBLE);
      authorView.setText(
          getString(R.string.view_post_full_by_author, post.author.author));
    } else {
      authorView.setVisibility(View.GONE);
    }
  }

  public void showTitle() {
    titleView.setVisibility(View.VISIBLE);
    titleView.setText(PostHelper.getTitle(getContext(),
        post));
  }

  public void showStreamBanners() {
    ViewUtils.setTextAndVisibility(streamBannerView, PostHelper.getLiveStreamInfo(getContext(), post));
    ViewUtils.setTextAndVisibility(liveStreamBadgeView, PostHelper.getLiveStreamBadge(getContext(), post));
  }

  public void showTagLine() {
    if (!TextUtils.isEmpty(post.tagLine)) {
      subtitleView.setVisibility(View.VISIBLE);
      subtitleView.setText(post.tagLine);
    } else {
      subtitleView.setVisibility(View.GONE);
    }
  }

  public void showViewCount() {
    // The plural form is chosen with the count cast to int, and the text shows the count formatted
    // by DisplayUtils. For example, 1500 views picks the plural for 1500. The text starts with ",
    // ".
    if (post.statistics.viewedCount > 0) {
      viewCountView.setVisibility(View.VISIBLE);
      Resources resources = getContext().getResources();
      long views = post.statistics.viewedCount;
      String viewsCount = resources.getQuantityString(R.plurals.post_views_count, (int) views, DisplayUtils.formatCount(views));
      String authorViewsText = ", " + viewsCount;
      viewCountView.setText(authorViewsText);
    } else {
      viewCountView.setVisibility(View.GONE);
    }
  }

  public void showSharePoints() {
    // The banner appears only when the post can be shared and is worth a positive number of
    // points.
    if (post.sharable && post.sharePoints > 0) {
      pointsBannerView.setText(getContext().getString(R.string.post_share_points, post.sharePoints));
      pointsBannerView.setVisibility(View.VISIBLE);
    } else {
      pointsBannerView.setVisibility(View.GONE);
    }
  }

  public void showDocuments() {
    // A null or empty list hides the view. Otherwise this fragment becomes the listener, so taps
    // reach onDocumentClicked.
    if (post.documents == null || (post.documents.size() == 0)) {
      documentsView.setVisibility(View.GONE);
    } else {
      documentsView.setDocuments(post.documents);
      documentsView.setEventListener(this);
      documentsView.setVisibility(View.VISIBLE);
    }
  }

  public void showDiscussionHeader() {
    discussionHeaderView.setVisibility(View.VISIBLE);
    discussionHeaderView.setHorizontalMarginsForTopBorder(0);
    // The host activity must implement DiscussionHeaderView.Callback, or this cast throws.
    discussionHeaderView.setCallback((DiscussionHeaderView.Callback) getActivity());
    discussionHeaderView.bind(post, true);
  }

  public void showQuickPoll() {
    // The layout may not contain a poll view. When the post has a survey, the poll takes the
    // title's place; because onCreateView calls this after showTitle, the title stays hidden.
    if (quickPollView != null) {
      if (post.survey != null) {
        quickPollView.setVisibility(View.VISIBLE);
        quickPollView.bind(post);
        quickPollView.setListener(this);
        titleView.setVisibility(View.GONE);
      } else {
        quickPollView.setVisibility(View.GONE);
      }
    }
  }

  protected DsApiPost loadPost(String postId) {
    // onCreateView gets its post only through this method; here it comes from ContentCache.
    return ContentCache.getPost(postId);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.d(TAG, "onActivityResult: requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data);
    // 7319 is the request code openFullscreenVideo uses. An orientation change resumes playback
    // inline.
    if (requestCode == 7319) {
      switch (resultCode) {
        case Activity.RESULT_CANCELED:
          Log.d(TAG, "onActivityResult: REQUEST_FULLSCREEN_VIDEO: Activity.RESULT_CANCELED");
          break;
        case FullscreenVideoActivity.RESULT_ORIENTATION_CHANGE:
          Log.d(TAG, "onActivityResult: REQUEST_FULLSCREEN_VIDEO: FullscreenVideoActivity.RESULT_ORIENTATION_CHANGE");
          playVideo();
          break;
        case FullscreenVideoActivity.RESULT_VIDEO_ENDED:
          Log.d(TAG, "onActivityResult: REQUEST_FULLSCREEN_VIDEO: FullscreenVideoActivity.RESULT_VIDEO_ENDED");
          break;
        default:
          Log.d(TAG, "onActivityResult: REQUEST_FULLSCREEN_VIDEO: default: " + resultCode);
          break;
      }
    } else if (resultHandler != null && !resultHandler.handleActivityResult(requestCode, resultCode, data))  {
      Log.d(TAG, "onActivityResult: " + requestCode);
      super.onActivityResult(requestCode, resultCode, data);
    } else {
      // no result handler, or the result was handled by it
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onClick(View v) {
    // Live stream posts open the stream. Otherwise only a still image opens the zoom viewer, so
    // tapping a video does nothing here.
    if (post.isLiveStream) {
      startLiveStream();
    } else {
      if (!mediaHolder.isVideo() && mediaHolder.hasImage()) {
        PinchToZoomActivity.start(getBaseActivity(), mediaHolder.imageInfo.url);
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // Restored state takes priority. openLiveStream is set only on a fresh creation, so a
    // recreated fragment does not open the stream again.
    if (savedInstanceState != null) {
      if (savedInstanceState.containsKey("BUNDLE_NATIVE_VIDEO_PLAYING")) {
        nativeVideoPlaying = savedInstanceState.getBoolean("BUNDLE_NATIVE_VIDEO_PLAYING");
      }
    } else {
      // The autoplay and live-stream flags come from the host activity's intent, not from this
      // fragment's arguments.
      Bundle args = getActivity().getIntent().getExtras();
      if (args != null) {
        nativeVideoPlaying = args.getBoolean("BUNDLE_NATIVE_VIDEO_PLAYING");
        openLiveStream = getBaseActivity().getIntent().getBooleanExtra("com.garlevio.android.voicestorm.OpenLiveStream", false);
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.fragment_view_post_full, container, false);
    setContentView(view);

    // Pull-to-refresh is turned off here, and onRefresh also clears the spinner.
    swipeRefreshLayout.setEnabled(false);

    String postId = getArgs().getString("com.garlevio.android.voicestorm.PostId");
    post = loadPost(postId);
    // Returns before any view field is assigned. onDestroyView and setMediaDisplayHint check
    // mediaView for null for this reason.
    if (post == null) {
      return null;
    }
    refreshSurveys(Collections.singletonList(post));

    scrollView = (NestedScrollView) findView(R.id.scroll_view);
    webContentContainer = (ViewGroup) findView(R.id.post_web_content_container);

    // The WebView is built into the container instead of being looked up in the layout. It may be
    // null, and showBody handles that case.
    webView = WebViewFactory.create(webContentContainer);
    bodyView = (TextView) findView(R.id.post_body);
    quickPollView = (QuickPollView) findView(R.id.post_quick_poll);
    titleView = (TextView) findView(R.id.post_title);
    subtitleView = (TextView) findView(R.id.post_subtitle);
    authorView = (TextView) findView(R.id.post_author);
    categoriesView = (TextView) findView(R.id.post_categories);
    viewCountView = (TextView) findView(R.id.post_view_count);
    pointsBannerView = (TextView) findView(R.id.post_points_banner);
    streamBannerView = (TextView) findView(R.id.post_stream_banner);
    liveStreamBadgeView = (TextView) findView(R.id.live_stream_badge);
    documentsView = (DocumentsView) findView(R.id.documents_view);
    discussionHeaderView = (DiscussionHeaderView) findView(R.id.post_discussion_header_view);
    mediaView = (MediaView) findView(R.id.post_media_container);

    showStreamBanners();
    showSharePoints();
    showTitle();
    showTagLine();
    showAuthor();

    showBody();
    // Must run after showTitle, because it can hide the title that showTitle just made visible.
    showQuickPoll();
    showCategories();
    showViewCount();
    showDocuments();
    showDiscussionHeader();

    ImageButton lockButton = (ImageButton) findView(R.id.post_lock);
    // The lock icon marks posts that cannot be shared.
    lockButton.setVisibility(post.sharable ? View.GONE : View.VISIBLE);

    TextView dateView = (TextView) findView(R.id.post_publish_date);
    Context context = getContext();
    // Social posts show their start date; all other posts show their publish date.
    dateView.setText(DateFormatter.formatDate(context, post.isSocialPost ? post.startDate.getTime() : post.publishDate.getTime()));

    mediaHolder = new PostDisplayOptions(null, null, null);
    mediaHolder.width = getBaseActivity().getMediaWidth(mediaView, container);
    canPlayNativeVideo = PostDisplayHelper.VideoHelper.hasVideo(post);
    // This first pick is set before prepareMedia, which receives the same holder.
    mediaHolder.imageInfo = ApiResponses.getBestImage(post, mediaHolder.width);
    // When prepareMedia accepts the post, the image is chosen again to match the media's width.
    if (PostDisplayHelper.prepareMedia(post, mediaHolder.width, mediaHolder)) {
      mediaHolder.imageInfo = ApiResponses.getBestImage(post, mediaHolder.media.width);
      if (canPlayNativeVideo) {
        mediaView.setPlaybackEventListener(new MediaEventTrigger(this));
      }
      // The image takes the media's size, so 640x360 media gives the image a width of 640 and a
      // height of 360.
      if (mediaHolder.imageInfo != null && mediaHolder.media.width > 0) {
        mediaHolder.imageInfo.width = mediaHolder.media.width;
        mediaHolder.imageInfo.height = mediaHolder.media.height;
      }
    } else if (post.imageGallery != null && post.imageGallery.size() > 1) {
      mediaHolder.galleryImages = ApiResponses.getBestImages(post.imageGallery,
          getResources().getDisplayMetrics().widthPixels,
          getResources().getDisplayMetrics().heightPixels / 2);
      // Clearing the single image and media leaves only galleryImages for the media view to show.
      mediaHolder.imageInfo = null;
      mediaHolder.media = null;
    } else {
      mediaHolder.imageInfo = ApiResponses.getBestImage(post, mediaHolder.width);
    }

    mediaView.bind(mediaHolder);
    mediaView.setOnClickListener(this);
    mediaView.setFullScreenListener(this);
    mediaView.setMediaCallback(this);
    if (mediaHolder.hasFixedHeight()) {
      // A fixed height gives the media view full width and exactly mediaHeight pixels of height.
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mediaHolder.mediaHeight);
      mediaView.setLayoutParams(layoutParams);
    }

    // automatically play videos when opening this view
    if (canPlayNativeVideo && nativeVideoPlaying) {
      if (isLandscapeVideo()) {
        openFullscreenVideo();
      } else {
        playVideo();
      }
    }
    // The banner's current layout params are passed so applyTextStyle can adjust them. They are
    // null when the banner view is absent.
    RelativeLayout.LayoutParams pointsLayoutParams = pointsBannerView != null ?
        (RelativeLayout.LayoutParams) pointsBannerView.getLayoutParams() : null;
    PostView.applyTextStyle(getContext(), pointsBannerView, pointsLayoutParams, isFullWidth(),
        mediaHolder.hasMedia(),
        post.getPostType() == DsApiEnums.ArticleTypeEnum.Video || mediaHolder.hasFixedHeight());

    scrollView.performClick();
    // A back swipe on the scroll area acts like the back button and consumes the gesture.
    scrollView.setOnTouchListener(new SwipeGestureListener(getContext()) {
      @Override
      public boolean onBackGesture() {
        getActivity().onBackPressed();
        return true;
      }
    });
    return getContentView();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (mediaView != null) {
      // Stops playback when the view goes away, so media does not keep running without a screen.
      mediaView.stop();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Tells the media view it is hidden while paused; onResume sends VISIBLE again.
    setMediaDisplayHint(View.INVISIBLE);
  }

  @Override
  public void onRefresh() {
    super.onRefresh();
    swipeRefreshLayout.setRefreshing(false);
  }

  @Override
  public void onResume() {
    super.onResume();
    setMediaDisplayHint(View.VISIBLE);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saved only when the post has a video. onCreate reads the same key back as the autoplay flag.
    if (canPlayNativeVideo) {
      outState.putBoolean("BUNDLE_NATIVE_VIDEO_PLAYING", mediaView.isPlaying());
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // The reason comes from the arguments as an enum. A missing activity id reads as 0 and is sent
    // as "0".
    ActivityTracker.getInstance().startTracking(post,
        BaseScreenFragment.getEnum(DsApiEnums.UserActivityReasonEnum.class, getArgs(), "com.garlevio.android.voicestorm.Reason"),
        String.valueOf(getArgs().getLong("com.garlevio.android.voicestorm.ActivityId")));
  }

  @Override
  public void onStop() {
    Log.d(TAG, "onStop: ");
    // The Custom Tab connection is released on every stop. The next external link binds a new one.
    if (customTabHelper != null) {
      customTabHelper.unbind(getContext());
      customTabHelper = null;
    }
    super.onStop();
    ActivityTracker.getInstance().stopTracking(post);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Registers with the host only when it is a ViewPostFullActivity.
    if (getBaseActivity() instanceof ViewPostFullActivity) {
      ((ViewPostFullActivity) getBaseActivity()).setPostFragment(this);
    }
    // Runs after the view exists, so the live-stream flag taken from the intent opens the stream
    // once the screen is laid out.
    if (openLiveStream) {
      getResultHandler().open(post);
    }
  }

  private boolean isFullWidth() {
    // A constant, so applyTextStyle always receives full width here.
    return true;
  }

  @Override
  public void onDocumentsLoaded(DocumentsView documentsView) {
  }

  @Override
  public void onExitFullScreen(View full) {
  }

  public static ViewPostFullFragment newInstance(String postId, Long activityId, String reason) {
    ViewPostFullFragment fragment = new ViewPostFullFragment();
    Bundle args = new Bundle();
    args.putString("com.garlevio.android.voicestorm.PostId", postId);
    // putLong takes a primitive, so a null activityId throws here.
    args.putLong("com.garlevio.android.voicestorm.ActivityId", activityId);
    args.putString("com.garlevio.android.voicestorm.Reason", reason);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void openImageGallery() {
    // Adds the gallery over the current content in R.id.container and pushes it on the back stack
    // under its tag, so Back returns to the post.
    getFragmentManager().beginTransaction()
        .add(R.id.container, PostImageGalleryFragment.newInstance(post.postId), PostImageGalleryFragment.FRAGMENT_TAG)
        .addToBackStack(PostImageGalleryFragment.FRAGMENT_TAG)
        .commit();
  }

  @Override
  public void onMediaEvent(MediaEventTrigger mediaEventTrigger, DsApiEnums.MediaViewEventTypeEnum event) {
    // Events are sent only while the fragment is active. An activity id of 0 or less is sent as
    // null.
    if (isFragmentActive()) {
      DsApiEnums.UserActivityReasonEnum reason = BaseScreenFragment.getEnum(DsApiEnums.UserActivityReasonEnum.class, getArgs(), "com.garlevio.android.voicestorm.Reason");
      Long activityId = getArgs().getLong("com.garlevio.android.voicestorm.ActivityId", 0L);
      String activityIdStr = activityId > 0 ? String.valueOf(activityId) : null;
      MediaEventTrigger.sendMediaEvent(getBaseActivity(), event, post.postId, reason, activityIdStr);
    }
  }


  @Override
  public void onDocumentClicked(DocumentsView documentsView, DsApiDocumentInfo documentInfo) {
    // A document that is not on the device is downloaded first; one already downloaded is opened.
    if (!DocumentsView.isDownloaded(getContext(), documentInfo)) {
      DocumentActionDialog.getInstance(getFragmentManager()).download(documentInfo);
    } else {
      DocumentActionDialog.getInstance(getFragmentManager()).open(documentInfo);
    }
  }

  @Override
  public boolean onEnterFullScreen(View v) {
    return MediaView.enterFullScreen(getActivity(), mediaView, v, post.postId);
  }

  private class PostWebViewClient extends WebViewClient {

    private InternalLinkRouter linkRouter = new InternalLinkRouter();

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      // With no URL, returning false leaves loading to the WebView.
      if (request.getUrl() == null) {
        return false;
      }
      String url = request.getUrl().toString();
      if (linkRouter.canHandle(url)) {
        Intent parentIntent = getBaseActivity().getIntent();
        BundleBuilder builder = linkRouter.getExtras();
        // The in-app screen receives the host intent's reason and activity id, with -1 when no id
        // was passed.
        builder.putString("com.garlevio.android.voicestorm.Reason", parentIntent.getStringExtra("com.garlevio.android.voicestorm.Reason"));
        builder.putLong("com.garlevio.android.voicestorm.ActivityId", parentIntent.getLongExtra("com.garlevio.android.voicestorm.ActivityId", -1));
        ActivityNavigator.navigate(view.getContext(), linkRouter.getDestination(), linkRouter.getExtras().build());
        return true;
      } else if (LinkUtils.isAppLink(url)) {
        Intent intent = LinkUtils.createIntent(getContext(), url);
        startActivity(intent);
        return true;
      } else {
          // External links open in a Custom Tab styled with the accent color and a back-arrow
          // close icon. If binding fails, returning false lets the WebView load the page itself.
          CustomTabHelper customTabHelper = createCustomTabHelper(getContext());
          if (customTabHelper != null) {
              CustomTabsIntent customTabsIntent = customTabHelper.newIntentBuilder()
                      .setToolbarColor(VoiceStormApp.getAccentColor())
                      .setCloseButtonIcon(IconUtils.getBitmap(getContext(), R.drawable.ic_arrow_back))
                      .build();
              customTabHelper.openUrl(getContext(), customTabsIntent, url);
              return true;
          } else {
              return false;
          }
      }
    }
  }

  /**
   * Builds and binds a new helper on every call, after unbinding the one an earlier link bound.
   * Only a successful bind is kept in the field, which onStop unbinds; a failed bind leaves the
   * field null and the caller falls back to the WebView.
   */
  private CustomTabHelper createCustomTabHelper(Context context) {
    if (this.customTabHelper != null) {
      this.customTabHelper.unbind(context);
    }
    CustomTabHelper customTabHelper = new CustomTabHelper(null);
    if (customTabHelper.bind(context)) {
      Log.d(TAG, "createCustomTabHelper: context: " + context);
      this.customTabHelper = customTabHelper;
    } else {
      this.customTabHelper = null;
    }
    return this.customTabHelper;
  }


  private boolean isLandscapeVideo() {
    DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(getContext());
    // Landscape means both the screen and the video are wider than tall. A 1920x1080 screen gives
    // 1.78 and a 1280x720 video gives 1.78, so the result is true; on a 1080x1920 screen the ratio
    // is 0.56, so it is false.
    float aspect = (float) metrics.widthPixels / metrics.heightPixels;
    float videoAspect = (float) mediaHolder.media.width / mediaHolder.media.height;
    return aspect > 1.f && videoAspect > 1.f;
  }

  private void openFullscreenVideo() {
    // Starts from this fragment's arguments, so the reason and activity id travel with the post id
    // and the media extras. Request code 7319 is matched in onActivityResult.
    BundleBuilder builder = BundleBuilder.from(getArguments());
    builder.putString("com.garlevio.android.voicestorm.PostId", post.postId);
    builder.putAll(FullscreenVideoActivity.createExtras(mediaHolder.media));
    Bundle args = builder.build();
    Intent intent = new Intent(getContext(), FullscreenVideoActivity.class);
    intent.putExtras(args);
    startActivityForResult(intent, 7319);
  }

  private void playVideo() {
    // Does nothing unless the holder contains a video. Both autoplay and the orientation-change
    // result call this.
    if (mediaHolder.isVideo()) {
      mediaView.play(mediaHolder.media);
    }
  }

  private void startLiveStream() {
    getResultHandler().open(post);
  }

  private void setMediaDisplayHint(int displayHint) {
    if (mediaView != null) {
      // Forwards VISIBLE or INVISIBLE from onResume and onPause; it is skipped when onCreateView
      // returned before creating the media view.
      mediaView.dispatchDisplayHint(displayHint);
    }

  }}
