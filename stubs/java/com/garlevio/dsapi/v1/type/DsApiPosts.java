/*
 * Stand-in for the maker's API library: a list of posts.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiPosts {
  public List<DsApiPost> posts;
}
