/*
 * Hosts ViewPostFullFragment for one post. onCreate shows the post at once when ContentCache holds
 * it; otherwise it loads the post through DocumentActionDialog and caches it first, so the
 * fragment always finds it in the cache. setPostFragment, called once the fragment has its view,
 * subscribes this screen to the post's changes and opens the gallery if asked. The discussion
 * header's like, open and share callbacks then act on the cached post.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.DocumentActionDialog;
import com.garlevio.android.voicestorm.customviews.DiscussionHeaderView;
import com.garlevio.android.voicestorm.jobs.DiscussionSubscribeJob;
import com.garlevio.android.voicestorm.sharepost.ShareHelper;
import com.garlevio.android.voicestorm.sharepost.ShareResultHandler;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPosts;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;

import java.util.List;

/**
 * Shows one post in full (the extras name it: PostId, and the Reason and ActivityId it was opened
 * for), under the title it was opened from; a post the app does not hold yet is loaded first. Its discussion header likes the post, opens its
 * discussion and shares it. Opened from a gallery, it shows the post's images at once.
 */
public class ViewPostFullActivity extends BaseActivity implements DiscussionHeaderView.Callback {
  /**
   * Ties the share screen's result back to onActivityResult; FragmentActivity requires request
   * codes to fit in 16 bits.
   */
  private static final int REQUEST_SHARE = 11446;

  /**
   * Null until setPostFragment runs; the post listener and the header callbacks read it, so they
   * rely on that call having happened.
   */
  private ViewPostFullFragment postFragment;
  /**
   * Read from the extras only on a fresh start, so a recreated screen does not open the gallery
   * again.
   */
  private boolean openGallery;

  /** The post's changes reach the discussion header: a like is counted, or failed. */
  private final ContentCache.PostListener postListener = new ContentCache.PostListener() {
    @Override
    public void onPostResponse(DsApiResponse response, int postAction, Object payload) {
      // The like button, disabled while the request runs, is enabled again whatever the response.
      postFragment.discussionHeaderView.setEnabledForLike(true);
      handleError(true, getString(R.string.like_post_error), null, response.error);
    }

    @Override
    public void onPostUpdated(@NonNull DsApiPost post, int reason, Object... payload) {
      postFragment.discussionHeaderView.bind(post, true);
    }

    @Override
    public void onPostChanged(@NonNull DsApiPost post) {
    }

    @Override
    public void onLiveStreamState(@NonNull DsApiPost post, @NonNull DsApiEnums.LiveStreamStateEnum liveStreamState) {
    }

    @Override
    public void onSurveyResults(@NonNull DsApiPost post, @NonNull DsApiSurveyResults surveyResults) {
    }

    @Override
    public void onPostAction(@NonNull DsApiPost post) {
    }

    @Override
    public void onPostsReset() {
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getLaunchState().shouldExit()) {
      return;
    }
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    String title = getIntent().getStringExtra("com.garlevio.android.voicestorm.Title");
    if (!TextUtils.isEmpty(title)) {
      setTitle(title);
    }
    // On recreation the fragment manager restores the fragment it already holds, so adding it
    // again would show the post twice.
    if (savedInstanceState == null) {
      openGallery = getIntent().getBooleanExtra("BUNDLE_POST_IMAGE_GALLERY", false);
      if (ContentCache.getPost(getIntent().getStringExtra("com.garlevio.android.voicestorm.PostId")) != null) {
        showPost();
      } else {
        fetchPost();
      }
    }
    // Runs on every path: when the post is shown, when it is being loaded, and when the screen is
    // restored.
    finishSetup();
  }

  @CallbackKeep
  private void fetchPost() {
    // createCallback refers to onLoadPost by its name as a string, so renaming that method means
    // changing the string too; the same holds for fetchPost on retry.
    DocumentActionDialog.getInstance(getSupportFragmentManager()).loadPost(getIntent().getStringExtra("com.garlevio.android.voicestorm.PostId"),
        createCallback("onLoadPost"));
  }

  @CallbackKeep
  private void onLoadPost(DsApiResponse<DsApiPosts> response, List<String> postIds) {
    // A successful answer without posts is treated as a failure too.
    if (ApiResponses.isSuccess(response) && !response.result.posts.isEmpty()) {
      // Cached before showing, so the fragment finds the post in ContentCache just as on the
      // cached path.
      ContentCache.cachePosts(response.result.posts);
      showPost();
    } else {
      // fetchPost is passed as the callback, so the error handling can start the load again.
      handleError(true, getString(R.string.post_load_error_default), createCallback("fetchPost"), response.error);
    }
  }

  private void showPost() {
    Intent intent = getIntent();
    // The post id, the activity id (0 when absent) and the reason come from the launch intent.
    ViewPostFullFragment fragment = ViewPostFullFragment.newInstance(intent.getStringExtra("com.garlevio.android.voicestorm.PostId"),
        intent.getLongExtra("com.garlevio.android.voicestorm.ActivityId", 0), intent.getStringExtra("com.garlevio.android.voicestorm.Reason"));
    // Added under FRAGMENT_TAG, the same tag the like job is given below.
    getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, ViewPostFullFragment.FRAGMENT_TAG).commit();
  }

  @Override
  protected int getTitleResId() {
    return 0;
  }

  /** The post's fragment has its view. */
  public void setPostFragment(ViewPostFullFragment fragment) {
    postFragment = fragment;
    // Removed first so the same listener is never registered twice when a fragment calls this
    // again.
    ContentCache.removePostObserver(postListener);
    // Subscribes to the post named in the fragment's arguments, which carry the intent's PostId.
    ContentCache.getPostObservable(fragment.getArgs().getString("com.garlevio.android.voicestorm.PostId")).registerObserver(postListener);
    if (openGallery) {
      // Reset so the gallery opens only for the first fragment.
      openGallery = false;
      fragment.openImageGallery();
    }
  }

  @Override
  protected void onDestroy() {
    // Unsubscribed here so the cache no longer calls into a destroyed screen.
    ContentCache.removePostObserver(postListener);
    super.onDestroy();
  }

  @Override
  public void onDiscussionLikeClicked(DiscussionHeaderView view) {
    DsApiPost post = currentPost();
    // Disabled until the post listener reports the response.
    view.setEnabledForLike(false);
    // Asks for the opposite of the current state: a liked post is sent false, an unliked one true.
    VoiceStormApp.getInstance().getApiClient().addJobInBackground(new DiscussionSubscribeJob(this, 0, post.postId, !post.isLikedByUser, ViewPostFullFragment.FRAGMENT_TAG));
  }

  @Override
  public void onDiscussionClicked(DiscussionHeaderView view) {
    // Opens the discussion screen at its comments fragment, named by class name.
    onDiscussionOpenRequested(view, "com.garlevio.android.voicestorm.discussions.DiscussionCommentsFragment");
  }

  @Override
  public void onDiscussionOpenRequested(DiscussionHeaderView view, String fragmentName) {
    ActivityNavigator.navigate(this, ActivityNavigator.ActivityDestination.ViewDiscussions, BundleBuilder.create()
        .putString("com.garlevio.android.voicestorm.PostId", currentPost().postId).putString("BUNDLE_NAVIGATE_TO_FRAG", fragmentName).build());
  }

  @Override
  public void onDiscussionShareClicked(DiscussionHeaderView view) {
    DsApiPost post = currentPost();
    // The share screen is started only when the advanced share does not take over.
    if (!ShareHelper.tryAdvancedShare(this, post, null)) {
      startActivityForResult(ActivityNavigator.createShareIntent(this,
          BundleBuilder.create().putString("com.garlevio.android.voicestorm.PostId", post.postId).build()), REQUEST_SHARE);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_SHARE) {
      // Other request codes are left to the base class, called above.
      ShareResultHandler.handleResult(resultCode, data, getSupportFragmentManager());
    }
  }

  private DsApiPost currentPost() {
    // Looks the post up in ContentCache by the fragment's id on each call, so it reflects the
    // latest cached state.
    return ContentCache.getPost(postFragment.getArgs().getString("com.garlevio.android.voicestorm.PostId"));
  }
}
