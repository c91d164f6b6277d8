/*
 * Stand-in for the maker's API library: a survey with its questions and the user's answers.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;
import java.util.Map;

public class DsApiSurveyWithAnswers {
  public long id;
  public String title;
  public String description;
  public Map<String, DsApiImageInfo> images;
  public int questionCount;
  public List<DsApiQuestionWithOptions> questions;
  public List<DsApiAnswer> answers;
  public int totalCompleted;
  public DsApiSurveySettings settings;
  public DsApiEnums.SurveyType type;
  public DsApiEnums.SurveyStatusEnum status;

  public DsApiEnums.SurveyType getType() {
    return type;
  }

  public void setStatus(DsApiEnums.SurveyStatusEnum status) {
    this.status = status;
  }
}
