/*
 * Shows the detail screen for one broadcast, found by the broadcast id in the fragment arguments,
 * and wires its buttons to surveys, acknowledgement, posts, documents and sharing.
 * refreshBroadcastView is the hub. It draws from ContentCache, and when something it needs is
 * missing it starts a load and returns. Each load callback caches its result and calls
 * refreshBroadcastView again, so drawing finishes only once the broadcast info is cached and, for
 * survey broadcasts, the survey answers are too. Retry and result callbacks are given to
 * createCallback by method name as strings, and the methods named that way carry @CallbackKeep.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.DialogBuilder;
import com.garlevio.android.voicestorm.PostDisplayHelper;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.BaseStatusFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.DocumentActionDialog;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.customviews.BroadcastDetailView;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.customviews.MediaView;
import com.garlevio.android.voicestorm.databinding.BroadcastDetailBinding;
import com.garlevio.android.voicestorm.livestream.LiveStreamHandler;
import com.garlevio.android.voicestorm.notification.NotificationTaskFragment;
import com.garlevio.android.voicestorm.sharepost.ShareHelper;
import com.garlevio.android.voicestorm.sharepost.ShareResultHandler;
import com.garlevio.android.voicestorm.survey.SurveyTaskFragment;
import com.garlevio.android.voicestorm.viewpost.PostDisplayOptions;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;

import java.util.Date;

public class BroadcastDetailFragment extends BaseStatusFragment implements
    MessageDialogFragment.ConfirmDialogListener,
    BroadcastDetailView.BroadcastDetailListener,
    DocumentsView.DocumentListener,
    ContentCache.PostListener {
  public static final String TAG = BroadcastDetailFragment.class.getName();

  /**
   * Inflated in onCreateView. refreshBroadcastView and setMediaDisplayHint look views up through
   * its contentView.
   */
  BroadcastDetailBinding binding;

  BroadcastDetailView detailView;

  /**
   * Null when the screen was not opened from a notification. Read as a boxed Long so that a
   * missing argument stays null and does not become 0.
   */
  Long notificationId;

  Long broadcastId;

  /**
   * Null until the first complete refresh creates it. Later refreshes update this same object in
   * place.
   */
  ArticleBroadcast broadcast;

  /**
   * Created only when a live-stream post is opened. It is kept so onActivityResult can pass
   * results on to it.
   */
  private LiveStreamHandler liveStreamHandler;

  /**
   * Shown instead of opening the post when its approval state is Excluded.
   */
  private void showExcludedPostDialog(DsApiPost post) {
    DialogBuilder.Builder builder = new DialogBuilder.Builder();
    builder.setTitle(R.string.broadcast_excluded_post_dialog_title);
    builder.setMessage(R.string.broadcast_excluded_post_dialog_message);
    builder.setPositiveButton(android.R.string.ok);
    builder.show(getFragmentManager());
  }

  @CallbackKeep
  private void fetchBroadcastInfo() {
    // Both onSuccess and onFailure are empty because every outcome is handled by onBroadcastInfo,
    // which notifyResult posts to ApiJob.MAIN_HANDLER after the base handling.
    ApiJob<DsApiBroadcastInfo> loader = new ApiJob<DsApiBroadcastInfo>(getContext()) {
      @Override
      protected void notifyResult(boolean broadcast) {
        super.notifyResult(broadcast);
        ApiJob.MAIN_HANDLER.post(() -> onBroadcastInfo(getResponse()));
      }

      @Override
      public DsApiResponse<DsApiBroadcastInfo> fetchResponse() {
        return BroadcastApi.getBroadcast(broadcastId);
      }

      @Override
      protected void onSuccess() {}

      @Override
      protected void onFailure() {}
    };
    VoiceStormApp.getInstance().getApiClient().addJobInBackground(loader);
  }

  private void setMediaDisplayHint(int displayHint) {
    // findViewById returns null when the layout holds no media attachment view, so the hint is
    // skipped in that case.
    MediaView mediaView = binding.contentView.findViewById(R.id.broadcast_attachment_media);
    if (null != mediaView) {
      mediaView.dispatchDisplayHint(displayHint);
    }
  }

  /**
   * Does nothing once the broadcast is read, so the repeated calls from refreshBroadcastView make
   * no further requests. When opened from a notification, that notification is acknowledged as
   * well.
   */
  @CallbackKeep
  private void markBroadcastAsRead() {
    if (!broadcast.isRead()) {
      NotificationTaskFragment.dismissBroadcast(getBaseActivity(), broadcast.getInfo(), createCallback("onMarkBroadcastAsRead"));
      if (notificationId != null) {
        NotificationTaskFragment.postNotificationAcknowledge(getContext(), ContentCache.getNotification(notificationId), DsApiEnums.NotificationActionSource.Default, 0);
      }
    }
  }

  @CallbackKeep
  public void onMarkBroadcastAsRead(DsApiResponse<DsApiSuccess> response) {
    if (!ApiResponses.isSuccess(response)) {
      // On failure, handleError is given a callback to markBroadcastAsRead so the request can be
      // retried.
      handleError(false, null, createCallback("markBroadcastAsRead"), new DsApiError[]{response.error});
    }
  }

  @CallbackKeep
  private void onBroadcastInfo(DsApiResponse<DsApiBroadcastInfo> response) {
    // On success the info is cached and the view redrawn, and that redraw now finds the info in
    // the cache. If handleError does not deal with the error itself, the generic broadcast error
    // message is shown.
    if (ApiResponses.isSuccess(response)) {
      ContentCache.addBroadcastInfo(response.result);
      refreshBroadcastView();
    } else if (!handleError(false, null, createCallback("fetchBroadcastInfo"), new DsApiError[]{response.error})) {
      showMessage(getResources().getString(R.string.broadcast_error_default), false);
    }
  }

  /**
   * Handles the reload after the user returns from the survey screen. Unlike onSurvey, it also
   * marks notifications stale and shows the thank-you snackbar. The retry callback carries the
   * survey id and casts broadcast, so it assumes a survey broadcast.
   */
  @CallbackKeep
  private void onRefreshSurvey(DsApiResponse<DsApiSurveyWithAnswers> response) {
    if (ApiResponses.isSuccess(response)) {
      ContentCache.cacheSurvey(response.result);
      ContentCache.setNotificationsStale(true);
      refreshBroadcastView();
      SurveyTaskFragment.showThankYouSnackbar(response.result, getView());
    } else {
      handleError(true, null, createCallback("refreshSurvey").withArgs(((ArticleBroadcast.SurveyArticleBroadcast)broadcast).getSurveyId()), new DsApiError[]{response.error});
    }
  }

  @CallbackKeep
  private void onSurvey(DsApiResponse<DsApiSurveyWithAnswers> response) {
    if (ApiResponses.isSuccess(response)) {
      ContentCache.cacheSurvey(response.result);
      refreshBroadcastView();
    } else {
      handleError(true, null, createCallback("retrieveSurvey").withArgs(((ArticleBroadcast.SurveyArticleBroadcast)broadcast).getSurveyId()), new DsApiError[]{response.error});
    }
  }

  @CallbackKeep
  private void refreshSurvey(long surveyId) {
    // Ids of zero or below are ignored. Loaded results go to onRefreshSurvey, whereas
    // retrieveSurvey sends them to onSurvey.
    if (0 < surveyId) {
      SurveyTaskFragment.getInstance(getFragmentManager()).loadSurvey(surveyId, createCallback("onRefreshSurvey"));
    }
  }

  @CallbackKeep
  private void retrieveSurvey(long surveyId) {
    if (0 < surveyId) {
      SurveyTaskFragment.getInstance(getFragmentManager()).loadSurvey(surveyId, createCallback("onSurvey"));
    }
  }

  public void refreshBroadcastView() {
    // Async callbacks can arrive after the fragment has been detached, and the cast to
    // ViewBroadcastDetailActivity below needs an activity.
    if (getActivity() == null) {
      return; // no need to update any views if activity is null
    }

    DsApiBroadcastInfo broadcastInfo = ContentCache.getBroadcastInfo(broadcastId);
    // A missing or stale entry starts a fetch and stops here. onBroadcastInfo calls this method
    // again once the info is cached.
    if ((null == broadcastInfo) || ContentCache.isBroadcastsStale()) {
      fetchBroadcastInfo();
      return;
    }

    if (broadcast == null) {
      broadcast = ArticleBroadcast.create(getContext(), broadcastInfo);
    } else {
      broadcast.update(broadcastInfo);
    }
    if (broadcast instanceof ArticleBroadcast.SurveyArticleBroadcast) {
      ArticleBroadcast.SurveyArticleBroadcast surveyBroadcast = (ArticleBroadcast.SurveyArticleBroadcast)broadcast;
      long surveyId = surveyBroadcast.getSurveyId();
      DsApiSurveyWithAnswers surveyWithAnswers = ContentCache.getSurveyWithAnswers(surveyId);
      // A survey broadcast is not drawn until its answers are cached. onSurvey caches them and
      // re-enters this method.
      if (null == surveyWithAnswers) {
        retrieveSurvey(surveyId);
        return;
      }
      surveyBroadcast.setSurvey(surveyWithAnswers);
    }
    ((ViewBroadcastDetailActivity)getActivity()).setHomeUpEnabled(!broadcast.requiresAcknowledgement() ||
            broadcastInfo.getPriority() != DsApiEnums.UserNotificationPriorityEnum.Urgent);

    int contentWidth = getBaseActivity().getMediaWidth(detailView, binding.getRoot());
    PostDisplayOptions options = new PostDisplayOptions(null, null, null);
    // The title layout is the default. For posts it may be replaced below by the gallery or post
    // layout.
    options.textLayout = ApiResponses.createTitleLayout(broadcast.getTitle(), contentWidth);
    options.width = contentWidth;
    if (broadcast instanceof ArticleBroadcast.PostArticleBroadcast) {
      DsApiPost post = ((ArticleBroadcast.PostArticleBroadcast)broadcast).getPost();
      PostDisplayHelper.configure(post, contentWidth, options);
      // With several images, the gallery gets the best images for the full screen width and half
      // the screen height. The text layout is dropped, and the media view is sized to
      // options.mediaHeight.
      if (PostHelper.hasMultipleImages(post)) {
        options.galleryImages = ApiResponses.getBestImages(
                post.imageGallery,
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels / 2
        );
        options.textLayout = null;

        MediaView mediaViewLayout = binding.contentView.findViewById(R.id.broadcast_attachment_media);
        mediaViewLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, options.mediaHeight));
      } else if (options.textLayout == null) {
        options.textLayout = ApiResponses.createPostLayout(post, contentWidth);
      }
      // The post is cached first so getPostObservable can track it. The isRegistered check keeps
      // repeated refreshes from registering this fragment twice, and onDestroyView unregisters it.
      if (null == ContentCache.getPost(post.postId)) {
        ContentCache.cachePost(post);
      }
      ContentCache.PostObservable likeObservable = ContentCache.getPostObservable(post.postId);
      if (!likeObservable.isRegistered(this)) {
        likeObservable.registerObserver(this);
      }
    }
    detailView.bind(broadcast, options);
    detailView.setDocumentEventListener(BroadcastDetailFragment.this);
    detailView.setEventListener(BroadcastDetailFragment.this);
    // The tag carries the broadcast, and the click handlers read it back through view.getTag().
    detailView.setTag(broadcast);
    markBroadcastAsRead();
    // Clears the loading message set in onCreateView and locks swipe-to-refresh, because the
    // content is now drawn.
    showMessage(null, false);
    swipeRefreshLayout.setEnabled(false);
  }

  @Override
  public void onBroadcastViewClicked(View view) {
    // The order of checks matters. Surveys come first and open the survey screen with request code
    // 107. Next, a broadcast that needs acknowledgement asks for confirmation. An openable post
    // opens with the share dialog, and anything else goes to onPostClicked.
    if (view.getTag() instanceof ArticleBroadcast.SurveyArticleBroadcast) {
      BundleBuilder bundleBuilder = BundleBuilder.create(new String[0]);
      bundleBuilder.putLong("com.garlevio.android.voicestorm.SurveyId", ((ArticleBroadcast.SurveyArticleBroadcast)broadcast).getSurveyId());
      startActivityForResult(
              ActivityNavigator.createIntent(getContext(), ActivityNavigator.ActivityDestination.SurveyQuestion, bundleBuilder.build(), Intent.FLAG_ACTIVITY_CLEAR_TOP),
              107
      );
    } else if (view.getTag() instanceof ArticleBroadcast) {
      if (((ArticleBroadcast)view.getTag()).requiresAcknowledgement()) {
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(
          getString(R.string.broadcast_dialog_confirm_title_ack),
          getString(R.string.broadcast_dialog_confirm_message_ack),
          null);
        dialog.setPositiveButtonText(getString(R.string.broadcast_dialog_confirm_positive_button_text));
        dialog.setNegativeButtonText(getString(R.string.cancel));
        dialog.setConfirmListener(this, this);
        dialog.show(getFragmentManager(), MessageDialogFragment.TAG);
      } else if (view.getTag() instanceof ArticleBroadcast.PostArticleBroadcast &&
              ((ArticleBroadcast.PostArticleBroadcast) view.getTag()).canOpenPost()) {
        openPost(((ArticleBroadcast.PostArticleBroadcast) view.getTag()).getPost().postId);
      } else {
        onPostClicked(view);
      }
    }
  }

  @Override
  public void onPostClicked(View view) {
    if (view.getTag() instanceof ArticleBroadcast) {
      ArticleBroadcast postBroadcast = (ArticleBroadcast)view.getTag();
      // Survey broadcasts and broadcasts without a post are ignored. Only the first post in the
      // broadcast info is used, and it needs a non-empty postId.
      if ((postBroadcast instanceof ArticleBroadcast.SurveyArticleBroadcast) ||
              !(postBroadcast instanceof ArticleBroadcast.PostArticleBroadcast)) {
        return;
      }
      DsApiPost post = postBroadcast.getInfo().posts.get(0);
      if (null != post && !TextUtils.isEmpty(post.postId)) {
        if (post.getApprovalState() == DsApiEnums.ApprovalStateEnum.Excluded) {
          showExcludedPostDialog(post);
        } else if (post.isLiveStream) {
          liveStreamHandler = new LiveStreamHandler(getActivity());
          liveStreamHandler.open(post);
        } else {
          viewPost(post.postId, false);
        }
      }
    }
  }

  /**
   * Same as viewPost, but it asks the post screen to open its share dialog.
   */
  public void openPost(String postId) {
    viewPost(postId, true);
  }

  @CallbackKeep
  public void onAcknowledgeBroadcast(DsApiResponse response) {
    // On success, the cached info is stamped with the current time as its read confirmation and
    // then redrawn. On failure, the acknowledge button that onDialogButtonPressed disabled is
    // enabled again so the user can retry.
    if (ApiResponses.isSuccess(response)) {
      DsApiBroadcastInfo broadcastInfo = ContentCache.getBroadcastInfo(broadcastId);
      broadcastInfo.readConfirmationDate = new Date();
      refreshBroadcastView();
    } else {
      detailView.setAcknowledgeButtonEnabled(true);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // Request 107 is the survey screen started in onBroadcastViewClicked. A RESULT_OK result
      // reloads the survey. Request 11446 is the share screen started in onReactionSelected.
      case 107:
        if (Activity.RESULT_OK == resultCode) {
          ArticleBroadcast.SurveyArticleBroadcast broadcast = (ArticleBroadcast.SurveyArticleBroadcast)this.broadcast;
          refreshSurvey(broadcast.getSurveyId());
        }
        break;
      case 11446:
        ShareResultHandler.handleResult(resultCode, data, getFragmentManager());
        break;
    }
    // The live-stream handler, when there is one, gets the chance to consume the result.
    if ((null == liveStreamHandler) || !liveStreamHandler.handleActivityResult(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_view_broadcast_detail, container, false);
    detailView = binding.contentView.findViewById(R.id.broadcast_detail_view);
    setContentView(binding.getRoot());
    // The loading message stays until a refresh completes, or is replaced by an error message.
    showMessage(getString(R.string.progress_bar_loading), true);

    notificationId = (Long) getArgs().get("com.garlevio.android.voicestorm.NotificationId");
    // getLong is used directly because newInstance refuses arguments without this key.
    broadcastId = getArgs().getLong("com.garlevio.android.voicestorm.BroadcastId");

    refreshBroadcastView();
    return getContentView();
  }
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Removes the observer that refreshBroadcastView registered for the broadcast's post.
    if (broadcast instanceof ArticleBroadcast.PostArticleBroadcast) {
      ContentCache.PostObservable postObservable;
      postObservable = ContentCache.getPostObservable(((ArticleBroadcast.PostArticleBroadcast)broadcast).getPost().postId);
      postObservable.unregisterObserver(this);
    }
  }

  @Override
  public void onClick(View v) {
  }

  @Override
  public void onDialogButtonPressed(Bundle resultBundle) {
    switch (resultBundle.getInt(MessageDialogFragment.ARG_BUTTON)) {
      // Only the positive button acknowledges. It dismisses the user notification, with
      // onAcknowledgeBroadcast as the callback, and dismisses the originating notification if
      // there is one. The acknowledge button is disabled until the response arrives.
      case DialogInterface.BUTTON_POSITIVE:
        NotificationTaskFragment.dismissUserNotification(
          getBaseActivity(), Long.valueOf(broadcast.getInfo().id), createCallback("onAcknowledgeBroadcast")
        );
        if (notificationId != null) {
          NotificationTaskFragment.dismissNotifications(getContext(), ContentCache.getNotification(notificationId), 0);
        }
        detailView.setAcknowledgeButtonEnabled(false);
        break;
      default:
        break;
    }
    // The dialog is looked up by the tag it was shown with and dismissed whichever button was
    // pressed.
    MessageDialogFragment dialog = (MessageDialogFragment)getFragmentManager().findFragmentByTag(MessageDialogFragment.TAG);
    if (null != dialog) {
      dialog.dismiss();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Tells the media view it is hidden while paused. onResume reverses this.
    setMediaDisplayHint(View.INVISIBLE);
  }

  @Override
  public void onResume() {
    super.onResume();
    setMediaDisplayHint(View.VISIBLE);
  }
  public static BroadcastDetailFragment newInstance(Bundle args) {
    // A missing broadcast id fails fast with IllegalArgumentException, before a fragment is
    // created.
    if (!args.containsKey("com.garlevio.android.voicestorm.BroadcastId")) {
      throw new IllegalArgumentException(BroadcastDetailFragment.class.getName() + " needs broadcast id");
    }

    BroadcastDetailFragment fragment = new BroadcastDetailFragment();
    fragment.setArguments(args);
    return fragment;
  }
  @Override
  public void onDocumentClicked(DocumentsView documentsView, DsApiDocumentInfo documentInfo) {
    // A document already downloaded on the device is opened, and any other is downloaded first.
    if (!DocumentsView.isDownloaded(getContext(), documentInfo)) {
      DocumentActionDialog.getInstance(getFragmentManager()).download(documentInfo);
    } else {
      DocumentActionDialog.getInstance(getFragmentManager()).open(documentInfo);
    }
  }

  @Override
  public void onReactionSelected(View view, DsApiEnums.ProviderReactionTypeEnum reactionType) {
    if (broadcast instanceof ArticleBroadcast.PostArticleBroadcast) {
      ArticleBroadcast.PostArticleBroadcast postBroadcast = (ArticleBroadcast.PostArticleBroadcast)broadcast;
      // When tryAdvancedShare returns true it has dealt with the reaction itself, so no share screen
      // is opened.
      if (ShareHelper.tryAdvancedShare(getBaseActivity(), postBroadcast.getPost(), reactionType)) {
        return;
      }
      // Opens the share screen with the post id and the chosen reaction. Request code 11446 routes
      // its result to ShareResultHandler in onActivityResult.
      BundleBuilder bundleBuilder = BundleBuilder.create(new String[0]);
      bundleBuilder.putString("com.garlevio.android.voicestorm.PostId", postBroadcast.getPost().postId);
      bundleBuilder.putSerializable("com.garlevio.android.voicestorm.ReactionType", reactionType);
      bundleBuilder.putString("com.garlevio.android.voicestorm.PostId", postBroadcast.getPost().postId);
      Bundle args = bundleBuilder.build();
      Intent shareIntent = ActivityNavigator.createShareIntent(getContext(), args);
      startActivityForResult(shareIntent, 11446);
    }
  }

  @Override
  public void onLiveStreamState(@NonNull DsApiPost post, @NonNull DsApiEnums.LiveStreamStateEnum state) {
    // Replaces the first post in the cached broadcast info with the updated post and redraws.
    DsApiBroadcastInfo broadcastInfo = ContentCache.getBroadcastInfo(broadcastId);
    broadcastInfo.posts.set(0, post);
    refreshBroadcastView();
  }

  @Override
  public void onPostResponse(DsApiResponse response, int requestCode, Object responseObject) {
    // Reports the error through handleError without a retry callback.
    handleError(false, null, null, new DsApiError[]{response.error});
  }

  @Override
  public void onPostUpdated(@NonNull DsApiPost post, int requestCode, Object... args) {  }

  /**
   * Passes on the Reason and ActivityId arguments this fragment received and names Notifications
   * as the home-up destination for the full post screen.
   */
  public void viewPost(String postId, boolean showShareDialog) {
    Context context = getContext();
    ActivityNavigator.ActivityDestination destination = ActivityNavigator.ActivityDestination.ViewPostFull;
    BundleBuilder bundleBuilder = BundleBuilder.create(new String[0]);
    bundleBuilder.putString("com.garlevio.android.voicestorm.PostId", postId);
    bundleBuilder.putString("com.garlevio.android.voicestorm.Reason", getArgs().getString("com.garlevio.android.voicestorm.Reason"));
    bundleBuilder.putLong("com.garlevio.android.voicestorm.ActivityId", getArgs().getLong("com.garlevio.android.voicestorm.ActivityId"));
    bundleBuilder.putString("com.garlevio.android.voicestorm.HomeUpActivity", ActivityNavigator.ActivityDestination.Notifications.toString());
    bundleBuilder.putBoolean("com.garlevio.android.voicestorm.OpenShareDialog", showShareDialog);
    Bundle args = bundleBuilder.build();

    ActivityNavigator.navigate(context, destination, args);
  }

  /**
   * Post changes, resets, document loads, survey results and post actions need no handling on this
   * screen.
   */
  @Override
  public void onPostChanged(@NonNull DsApiPost post) {  }

  @Override
  public void onPostsReset() {
  }
  @Override
  public void onDocumentsLoaded(DocumentsView documentsView) {}

  @Override
  public void onSurveyResults(@NonNull DsApiPost post, @NonNull DsApiSurveyResults surveyResults) {
  }
  @Override
  public void onPostAction(@NonNull DsApiPost post) { }
}
