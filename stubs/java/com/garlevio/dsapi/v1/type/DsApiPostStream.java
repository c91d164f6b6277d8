/*
 * Stand-in for the maker's API library: one page of the posts of a feed.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiPostStream {
  public List<DsApiPost> posts;
}
