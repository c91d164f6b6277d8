/*
 * Stand-in for the maker's API library: a link in a post.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiPostLinkInfo {
  public String url;
  public String title;
  public String caption;
  public String description;
}
