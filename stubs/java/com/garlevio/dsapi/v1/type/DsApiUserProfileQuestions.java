/*
 * Stand-in for the maker's API library: a user's profile questions with the user's answers.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiUserProfileQuestions {
  public List<DsApiProfileQuestion> profileQuestions;
}
