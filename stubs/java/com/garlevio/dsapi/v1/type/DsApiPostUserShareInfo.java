/*
 * Stand-in for the maker's API library: the user's own shares of a post.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Date;

public class DsApiPostUserShareInfo {
  public int shareCount;
  public Date mostRecentShareDate;
}
