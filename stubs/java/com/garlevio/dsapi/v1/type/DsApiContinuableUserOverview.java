/*
 * Stand-in for the maker's API library: one page of users, with the cursors to the next.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiContinuableUserOverview {
  public List<DsApiUserOverview> users;
  public DsApiCursors cursors;
}
