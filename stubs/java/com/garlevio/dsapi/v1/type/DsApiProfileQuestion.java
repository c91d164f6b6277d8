/*
 * Stand-in for the maker's API library: a profile question with its answer options.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiProfileQuestion {
  public DsApiProfileQuestionInfo question;
  public List<DsApiUserProfileQuestionAnswer> answers;
}
