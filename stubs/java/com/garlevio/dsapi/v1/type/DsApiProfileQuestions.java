/*
 * Stand-in for the maker's API library: the community's profile questions.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiProfileQuestions {
  public List<DsApiProfileQuestion> profileQuestions;
}
