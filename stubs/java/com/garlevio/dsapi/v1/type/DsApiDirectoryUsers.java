/*
 * Stand-in for the maker's API library: one page of the user directory; next is the offset of
 * the next page (0 on the last).
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiDirectoryUsers {
  public List<DsApiDirectoryUser> users;
  public int next;
}
