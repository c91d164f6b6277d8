/*
 * Retained, view-less fragment, reached through getInstance, that runs survey API calls as
 * background jobs on the app's API client and hands the results to callbacks. Each job's
 * fetchResponse makes a BroadcastApi call and logs the response. onSuccess and onFailure pass the
 * host activity and the response to callback.invoke through the fragment's post. The exception is
 * loadSurveyResults, where a failure goes to handleError instead and never reaches the callback.
 * Static helpers update a cached survey in place and show the completion snackbars.
 */
package com.garlevio.android.voicestorm.survey;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiAnswer;
import com.garlevio.dsapi.v1.type.DsApiAnswers;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiQuestionWithOptions;
import com.garlevio.dsapi.v1.type.DsApiSubmittedAnswer;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;
import com.google.android.material.snackbar.Snackbar;

import java.util.Iterator;
import java.util.List;

/**
 * This is a general task fragment that encapsulates async functions where the outcome of the tasks
 * need to go beyond the scope of a single fragment or be surface through a given activity.
 */
public class SurveyTaskFragment extends BaseFragment {
  /**
   * Key getInstance uses to find an already added instance.
   */
  public static final String FRAGMENT_TAG = SurveyTaskFragment.class.getName() + ".FRAGMENT_TAG";

  /**
   * The callback receives the DsApiResponse on both success and failure, so the caller must check
   * it, as with ApiResponses.isSuccessful.
   */
  public void loadSurvey(final long surveyId, final Callback callback) {
    VoiceStormApp.getInstance().getApiClient().addJobInBackground(
        new ApiJob<DsApiSurveyWithAnswers>() {

          @Override
          public DsApiResponse<DsApiSurveyWithAnswers> fetchResponse() {
            DsApiResponse<DsApiSurveyWithAnswers> response = BroadcastApi.getSurvey(surveyId, true, null);
            ApiResponses.log("SurveyTaskFragment", "getSurveys", response);
            return response;
          }

          @Override
          protected void onFailure() {
            SurveyTaskFragment.this.post(() -> callback.invoke(getActivity(), getResponse()));
          }

          @Override
          protected void onSuccess() {
            SurveyTaskFragment.this.post(() -> callback.invoke(getActivity(), getResponse()));
          }
        }
    );
  }

  public void loadSurveyResults(final long surveyId, final Callback callback) {
    VoiceStormApp.getInstance().getApiClient().addJobInBackground(
        new ApiJob<DsApiSurveyResults>() {

          @Override
          public DsApiResponse<DsApiSurveyResults> fetchResponse() {
            DsApiResponse<DsApiSurveyResults> response = BroadcastApi.getSurveyResults(surveyId, null);
            ApiResponses.log("SurveyTaskFragment", "getSurveysResults", response);
            return response;
          }

          @Override
          protected void onFailure() {
            // A failed results load is reported here with no retry callback, and the caller's
            // callback is not invoked.
            SurveyTaskFragment.this.handleError(true, null, null, getResponse().error);
          }

          @Override
          protected void onSuccess() {
            SurveyTaskFragment.this.post(() -> callback.invoke(getActivity(), getResponse()));
          }
        }
    );
  }

  /**
   * Runs synchronously and is called from postAnswers' fetchResponse. For survey 5, question 9 and
   * one answer with option 12, the log text is: postSurveysAnswers: survey: 5, question: 9,
   * answer: 0: 12:"…". The free text is passed through DisplayUtils.sanitize first. With an empty
   * list only the survey and question are logged.
   */
  private static DsApiResponse<DsApiAnswers> postSurveyAnswers(final long surveyId, final long questionId, final List<DsApiSubmittedAnswer> answers) {
    DsApiResponse<DsApiAnswers> response = BroadcastApi.submitSurveyAnswers(surveyId, questionId, answers, null);
    StringBuilder log = new StringBuilder("postSurveysAnswers: ");
    log.append("survey: ").append(surveyId);
    log.append(", question: ").append(questionId);
    for (int i = 0; i < answers.size(); i++) {
      DsApiSubmittedAnswer answer = answers.get(i);
      log.append(", answer: ").append(i).append(": ").append(answer.optionId).append(":").append("\"")
          .append(DisplayUtils.sanitize(answer.freeFormText)).append("\"");
    }
    ApiResponses.log("SurveyTaskFragment", log.toString(), response);
    return response;
  }

  /**
   * Returns the instance already registered under FRAGMENT_TAG, or else creates one, adds it with
   * no container and commits.
   */
  public static SurveyTaskFragment getInstance(FragmentManager fragmentManager) {
    SurveyTaskFragment fragment = (SurveyTaskFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
    if (fragment == null) {
      fragment = new SurveyTaskFragment();
      // Keeps the same object across activity recreation, so jobs that are still running post
      // through a live fragment.
      fragment.setRetainInstance(true);
      fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commit();
    }
    return fragment;
  }

  public static void showThankYouSnackbar(final DsApiSurveyWithAnswers answers, final View anchorView) {
    final Resources resources = anchorView.getResources();
    final int pointsAwarded = answers.settings.pointsAwarded;
    // The plural form is chosen by the count, and the same count fills the format, e.g. 1 gives
    // the singular text.
    final String pointsText = resources.getQuantityString(R.plurals.survey_points_earned_format, pointsAwarded, pointsAwarded);

    Snackbar snackbar = Snackbar.make(anchorView, R.string.survey_thank_you, Snackbar.LENGTH_LONG);
    snackbar.setAction(R.string.survey_dismiss, new View.OnClickListener() { // Add a dismiss button
      @Override
      public void onClick(View view) {
        if (answers.settings.pointsAwarded != 0) { // If the points awarded are not 0, show the points text snackbar
          Snackbar.make(anchorView, pointsText, Snackbar.LENGTH_LONG).show();
        }
      }
    });
    // Dismissals by swipe or by a newer snackbar bring other events, so the points message follows
    // only a timeout or a click on the dismiss action.
    snackbar.addCallback(new Snackbar.Callback() { // Add a callback listener
      @Override
      public void onDismissed(Snackbar transientBottomBar, int event) {
        super.onDismissed(transientBottomBar, event);
        if (event == DISMISS_EVENT_TIMEOUT) { // Snackbar was dismissed because the timer was reached. A click on the dismiss action starts the points snackbar itself.
          if (answers.settings.pointsAwarded != 0) { // If the points awarded are not 0, show the points text snackbar
            Snackbar.make(anchorView, pointsText, Snackbar.LENGTH_LONG).show();
          }
        }
      }
    });
    snackbar.show();
  }

  /**
   * Synchronous completion call, run from completeSurvey's fetchResponse.
   */
  private static DsApiResponse<DsApiSuccess> postSurveyComplete(final long surveyId) {
    DsApiResponse<DsApiSuccess> response = BroadcastApi.submitSurveyComplete(surveyId, null);
    ApiResponses.log("SurveyTaskFragment", "postSurveysComplete", response);
    return response;
  }

  /**
   * Runs postSurveyAnswers off the caller's thread; the callback gets the DsApiAnswers response
   * whether it succeeds or fails.
   */
  public void postAnswers(long surveyId, long questionId, List<DsApiSubmittedAnswer> answers, Callback callback) {
    VoiceStormApp.getInstance().getApiClient().addJobInBackground(
        new ApiJob<DsApiAnswers>() {

          @Override
          public DsApiResponse<DsApiAnswers> fetchResponse() {
            return SurveyTaskFragment.postSurveyAnswers(surveyId, questionId, answers);
          }

          @Override
          protected void onFailure() {
            SurveyTaskFragment.this.post(() -> callback.invoke(getActivity(), getResponse()));
          }

          @Override
          protected void onSuccess() {
            SurveyTaskFragment.this.post(() -> callback.invoke(getActivity(), getResponse()));
          }
        }
    );
  }

  /**
   * Replaces the answers for a particular question, within the local cached survey
   * @param cachedSurvey Current cached version of the survey information
   * @param index Current index of the question position
   * @param result List of DsApiAnswers to replace in the existing list
   * @return The question that was updated.
   */
  @NonNull
  public static DsApiQuestionWithOptions replaceQuestionAnswers(DsApiSurveyWithAnswers cachedSurvey, int index, List<DsApiAnswer> result) {
    // index is a position in cachedSurvey.questions, not a question id; an index out of range
    // throws from List.get.
    DsApiQuestionWithOptions currentQuestion = cachedSurvey.questions.get(index);

    // First remove the answers for the given question
    Iterator<DsApiAnswer> iterator = cachedSurvey.answers.iterator();
    // Drops every cached answer for this question before result is appended, so the answers are
    // replaced, not merged. For example, answers for questions 3, 3 and 7 with current id 3 and
    // one new answer become the one for 7 followed by the new one.
    while (iterator.hasNext()) {
      DsApiAnswer answer = iterator.next();
      if (currentQuestion.id == answer.questionId) {
        iterator.remove();
      }
    }

    // Now add all the new answers to the list
    cachedSurvey.answers.addAll(result);

    // Each call on a quick poll adds one to totalCompleted.
    if (cachedSurvey.getType() == DsApiEnums.SurveyType.QuickPoll) { // For a quick poll, count the survey as completed
      cachedSurvey.totalCompleted++;
    }
    return currentQuestion;
  }

  /**
   * Tells the server the survey is finished; the callback gets the DsApiSuccess response on
   * success and on failure.
   */
  public void completeSurvey(long surveyId, Callback callback) {
    VoiceStormApp.getInstance().getApiClient().addJobInBackground(
        new ApiJob<DsApiSuccess>() {

          @Override
          public DsApiResponse<DsApiSuccess> fetchResponse() {
            return SurveyTaskFragment.postSurveyComplete(surveyId);
          }

          @Override
          protected void onFailure() {
            SurveyTaskFragment.this.post(() -> callback.invoke(getActivity(), getResponse()));
          }

          @Override
          protected void onSuccess() {
            SurveyTaskFragment.this.post(() -> callback.invoke(getActivity(), getResponse()));
          }
        }
    );
  }
}
