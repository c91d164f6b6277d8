/*
 * Stand-in for the maker's API library: an answer the user sends for a survey question.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiSubmittedAnswer {
  public long optionId;
  public String freeFormText;
}
