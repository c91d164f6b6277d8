/*
 * Stand-in for the maker's API library: a change to a user's answer of a profile question.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiUserQuestionAnswerUpdate {
  public long answerId;
  public String freeText;
}
