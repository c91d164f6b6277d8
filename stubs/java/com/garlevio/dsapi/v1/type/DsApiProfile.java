/*
 * Stand-in for the maker's API library: a user's profile.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiProfile {
  public long userId;
  public List<DsApiIUserDetails> details;
}
