/*
 * Stand-in for the maker's API library: a profile question itself, without its answers.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiProfileQuestionInfo {
  public long questionId;
  public String name;
  public boolean required;
  public boolean isPubliclyVisible;
  public DsApiEnums.ProfileQuestionTypeEnum questionType;

  public DsApiEnums.ProfileQuestionTypeEnum getQuestionType() {
    return questionType;
  }
}
