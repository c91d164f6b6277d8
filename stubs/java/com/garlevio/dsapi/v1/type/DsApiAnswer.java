/*
 * Stand-in for the maker's API library: a survey answer of the user, one option (with its
 * free-form text) of a question.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiAnswer {
  public long questionId;
  public long optionId;
  public String text;
  public boolean isFreeForm;
  public long displayOrder;
}
