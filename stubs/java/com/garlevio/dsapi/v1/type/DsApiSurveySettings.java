/*
 * Stand-in for the maker's API library: the settings of a survey.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiSurveySettings {
  public int pointsAwarded;
}
