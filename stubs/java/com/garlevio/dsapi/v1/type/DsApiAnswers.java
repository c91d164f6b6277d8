/*
 * Stand-in for the maker's API library: the answers the server keeps after a survey question is
 * answered.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiAnswers {
  public List<DsApiAnswer> answers;
}
