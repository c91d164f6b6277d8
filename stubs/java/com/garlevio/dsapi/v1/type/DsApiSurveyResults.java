/*
 * Stand-in for the maker's API library: the results of a survey.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiSurveyResults {
  public int participants;
  public int totalCompleted;
}
