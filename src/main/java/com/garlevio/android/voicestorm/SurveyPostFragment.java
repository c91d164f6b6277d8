/*
 * Drives quick-poll surveys inside a status fragment. The chain runs like this: onAnswerSelected
 * expires the cached results and posts the answer, and onSaveAnswers then merges the returned
 * answers into the cached post and completes the survey. After that, onCompleteSurvey reloads the
 * post, and loadSurvey fetches fresh results into ContentCache through onSurveyResults. Each
 * createCallback string matches a callback method name, and its withArgs values match that
 * method's leading parameters, followed by the response, so names, parameters and strings must
 * stay in step.
 */
package com.garlevio.android.voicestorm;

import com.garlevio.android.voicestorm.activity.BaseStatusFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.feed.QuickPollView;
import com.garlevio.android.voicestorm.jobs.PostViewedJob;
import com.garlevio.android.voicestorm.survey.SurveyTaskFragment;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiAnswers;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiSearchResult;
import com.garlevio.dsapi.v1.type.DsApiSubmittedAnswer;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;

import java.util.Collections;
import java.util.List;

public class SurveyPostFragment extends BaseStatusFragment implements QuickPollView.QuickPollListener {

  private void loadSurvey(DsApiPost dsApiPost) {
    // Posts without a survey are skipped.
    DsApiSurveyWithAnswers survey = dsApiPost.survey;
    if (survey != null) {
      // True/false polls fetch results only while the cache marks them stale, so once fresh
      // results are cached, repeated refreshes make no request.
      if (QuickPollView.isTrueFalseSurvey(survey)) {
        if (ContentCache.isSurveyResultsStale(dsApiPost.surveyId)) {
          SurveyTaskFragment.getInstance(getFragmentManager())
            .loadSurveyResults(dsApiPost.surveyId,
              createCallback("onSurveyResults").withArgs(new Object[] {dsApiPost.postId, dsApiPost.surveyId}));
        }
      } else {
        // Other surveys cache placeholder results with participants and totalCompleted set to -1
        // instead of fetching.
        DsApiSurveyResults results = new DsApiSurveyResults();
        results.participants = -1;
        results.totalCompleted = -1;
        ContentCache.cacheSurveyResults(dsApiPost.postId,
            dsApiPost.surveyId, results);
      }
    }
  }

  @CallbackKeep
  private void onCompleteSurvey(String postId, long surveyId, DsApiResponse<DsApiSuccess> response) {
    ApiResponses.isSuccessful(response);
    // Reloads the survey whatever the response said, so the stale results expired in
    // onAnswerSelected are fetched again.
    reloadPost(postId, surveyId);
  }

  @Override
  public void onAnswerSelected(String postId, long surveyId, long questionId, long answerId) {
    // unmark survey results as fresh
    ContentCache.expireSurveyResults(surveyId);

    DsApiSubmittedAnswer submittedAnswer = new DsApiSubmittedAnswer();
    // Only the chosen option id is set; the answer goes as a single-item list for the given
    // question.
    submittedAnswer.optionId = answerId;

    SurveyTaskFragment.getInstance(getFragmentManager())
      .postAnswers(surveyId, questionId, Collections.singletonList(submittedAnswer),
          createCallback("onSaveAnswers").withArgs(new Object[] {postId, surveyId}));
  }

  @SuppressWarnings("unused")
  @CallbackKeep
  public void onSaveAnswers(String postId, long surveyId, DsApiResponse<DsApiAnswers> response) {
    if (ApiResponses.isSuccessful(response)) {
      DsApiPost dsApiPost = ContentCache.getPost(postId);
      if (dsApiPost != null && dsApiPost.survey != null) {
        // Merges the server's answers into the cached post's survey before the survey is
        // completed.
        SurveyTaskFragment.replaceQuestionAnswers(dsApiPost.survey,
            0, response.result.answers);

        SurveyTaskFragment.getInstance(getFragmentManager())
            .completeSurvey(surveyId,
                createCallback("onCompleteSurvey").withArgs(new Object[] {postId, surveyId}));
      }
      // Runs on every successful save, even when the post is no longer in the cache.
      PostViewedJob.enqueue(postId, DsApiEnums.UserActivityReasonEnum.Organic, null);
    } else {
      // A failed save goes to handleError with the response's error and does not complete the
      // survey.
      handleError(true, null, null, new DsApiError[] {response.error});
    }
  }

  @SuppressWarnings("unused")
  @CallbackKeep
  public void onSurveyResults(String postId, long surveyId, DsApiResponse<DsApiSurveyResults> response) {
    // Stores whatever result the response holds under the post and survey ids.
    ContentCache.cacheSurveyResults(postId, surveyId,
        response.result);
  }

  private void reloadPost(String postId, long surveyId) {
    DsApiPost dsApiPost = ContentCache.getPost(postId);
    if (dsApiPost != null) {
      refreshSurveys(Collections.singletonList(dsApiPost));
    }
  }

  /**
   * Each post goes through loadSurvey, which either fetches stale true/false results or caches
   * placeholder results.
   */
  protected void refreshSurveys(List<DsApiPost> posts) {
    for (DsApiPost post : posts) {
      loadSurvey(post);
    }
  }

  protected void refreshSearchSurveys(List<DsApiSearchResult> searchResults) {
    for (DsApiSearchResult searchResult : searchResults) {
      // Search results are unwrapped to their posts and handled like refreshSurveys.
      loadSurvey(searchResult.post);
    }
  }
}
