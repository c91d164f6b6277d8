/*
 * Stand-in for the maker's API library: a survey question with its answer options.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiQuestionWithOptions {
  public long id;
  public String text;
  public boolean isOptional;
  public List<DsApiOption> options;
  public DsApiEnums.SurveyQuestionTypeEnum type;

  public DsApiEnums.SurveyQuestionTypeEnum getType() {
    return type;
  }
}
