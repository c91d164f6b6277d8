/*
 * Stand-in for the maker's API library: an answer option of a profile question; freeText holds
 * the text of a free-text answer.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiUserProfileQuestionAnswer {
  public long answerId;
  public String answer;
  public String freeText;
}
