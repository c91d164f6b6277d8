package com.garlevio.android.voicestorm.survey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.databinding.BroadcastDetailBinding;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.BaseStatusFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.broadcast.ArticleBroadcast;
import com.garlevio.android.voicestorm.customviews.BroadcastDetailView;
import com.garlevio.android.voicestorm.customviews.BroadcastDetailView.BroadcastDetailListener;
import com.garlevio.android.voicestorm.customviews.MediaView;
import com.garlevio.android.voicestorm.viewpost.PostDisplayOptions;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;

/**
 * Survey detail. This is similar to a normal broadcast detail view.
 * In this view there is the ability to click into the details to
 * begin a survey.
 */
public class SurveyDetailFragment extends BaseStatusFragment implements BroadcastDetailListener {
  public static final String TAG = SurveyDetailFragment.class.getName();

  BroadcastDetailBinding binding;
  /**
   * Boxed because it is passed to ContentCache and BundleBuilder. It is set in onCreateView before
   * populateView first runs.
   */
  Long surveyId;
  ArticleBroadcast.Model broadcastData;
  BroadcastDetailView broadcastDetailView;

  public SurveyDetailFragment() {
  }

  /**
   * If the layout has no attachment media view, this does nothing. When the view exists, it must
   * be a MediaView.
   */
  private void setMediaDisplayHint(int displayHint) {
    View attachmentView = binding.contentView.findViewById(R.id.broadcast_attachment_media);
    if (null != attachmentView) {
      ((MediaView)attachmentView).dispatchDisplayHint(displayHint);
    }
  }

  /**
   * Invoked by name through createCallback("onSurvey"), so renaming it breaks the lookup.
   */
  @CallbackKeep
  private void onSurvey(DsApiResponse<DsApiSurveyWithAnswers> response) {
    // On success, the survey goes into the cache first so that populateView finds it. On failure,
    // the error offers a retry through retrieveSurvey.
    if (ApiResponses.isSuccessful(response)) {
      ContentCache.cacheSurvey(response.result);
      populateView();
    } else {
      handleError(true, null, createCallback("retrieveSurvey").withArgs(surveyId), response.error);
    }
  }

  /**
   * Invoked by name through createCallback("retrieveSurvey"), which is the retry path from the
   * error.
   */
  @CallbackKeep
  private void retrieveSurvey(final long surveyId) {
    // Ids of zero or below are never requested, and the loading progress then stays on screen.
    if (0L < surveyId) {
      SurveyTaskFragment
          .getInstance(getFragmentManager())
          .loadSurvey(surveyId, createCallback("onSurvey"));
    }
  }

  public void populateView() {
    // This is called from onCreateView, onSurvey and onActivityResult. Without an activity it just
    // returns.
    if (null == getActivity()) {
      // Do nothing, we aren't ready to populate the view.
      return;
    }

    broadcastData = new ArticleBroadcast.Model(getContext());
    DsApiSurveyWithAnswers broadcastEntity = ContentCache.getSurveyWithAnswers(surveyId);
    // On a cache miss a fetch starts. onSurvey caches the result and calls back here, so the
    // second pass does the binding.
    if (null == broadcastEntity) {
      retrieveSurvey(this.surveyId);
      return;
    }

    broadcastData.setSurvey(broadcastEntity);
    broadcastDetailView.setTag(broadcastData);
    // The broadcast id is read from its own extra, separate from the survey id.
    broadcastDetailView.setBroadcastId(getArgs().getLong("com.garlevio.android.voicestorm.ActivityId"));

    // The image is chosen to suit the measured width of the detail view.
    int imageWidthPixels = getBaseActivity().getMediaWidth(broadcastDetailView, binding.getRoot());
    DsApiImageInfo primaryImage = ApiResponses.findImage(broadcastData.getImages(), imageWidthPixels);
    // bind shows the survey's title, description, image and call to action; a survey has no
    // reactions, sender, date, priority or documents.
    broadcastDetailView.bind(broadcastData, new PostDisplayOptions(primaryImage, null, null));
    broadcastDetailView.setCallToActionButton(broadcastData);
    broadcastDetailView.setEventListener(this);

    // Hides the loading progress shown in onCreateView. On a cache miss this is not reached until
    // the fetch succeeds.
    showMessage(null, false);

    actionButton.setEnabled(false);
  }

  @Override
  public void onReactionSelected(View v, DsApiEnums.ProviderReactionTypeEnum reactionType) {
    // surveys doesn't work like normal broadcasts, do not implement
  }

  @Override
  public void onBroadcastViewClicked(View v) {
    // The tag is the model set in populateView, so a click before the first binding does nothing.
    if (v.getTag() instanceof ArticleBroadcast.Model) { // If the view has the call to action tag on it, start a Survey.
      Context context = getContext();
      ActivityNavigator.ActivityDestination activityDestination = ActivityNavigator.ActivityDestination.SurveyQuestion;
      BundleBuilder builder = BundleBuilder.create();
      builder.put("com.garlevio.android.voicestorm.SurveyId", surveyId);

      Intent intent = ActivityNavigator.createIntent(context, activityDestination, builder.build(), Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // Request code 1074 is matched in onActivityResult.
      startActivityForResult(intent, 1074);
    }
  }

  @Override
  public void onPostClicked(View v) {
    // Nothing to do when the data source is clicked.
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // RESULT_OK from the questions flow is treated as a completed survey.
    if (requestCode == 1074 && resultCode == Activity.RESULT_OK) { // If the survey was completed, show the thank you snackbar
      SurveyTaskFragment.showThankYouSnackbar(broadcastData.getSurvey(), getView());

      // The view is rebound from the cache so the call-to-action reflects whatever is stored there
      // now.
      populateView();  // Populate the view to update the button state
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_view_broadcast_detail, container, false);
    broadcastDetailView = binding.contentView.findViewById(R.id.broadcast_detail_view);
    setContentView(binding.getRoot());

    showMessage(getString(R.string.progress_bar_loading), true);
    // getLong gives 0 when the extra is absent, and retrieveSurvey then skips the fetch.
    surveyId = getArgs().getLong("com.garlevio.android.voicestorm.SurveyId");

    populateView();

    return getContentView();
  }

  @Override
  public void onPause() {
    super.onPause();

    // Let any attached media know it is no longer shown.
    setMediaDisplayHint(View.INVISIBLE);
  }

  @Override
  public void onResume() {
    super.onResume();

    setMediaDisplayHint(View.VISIBLE);
  }
}
