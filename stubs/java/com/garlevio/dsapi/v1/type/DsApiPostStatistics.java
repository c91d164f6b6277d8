/*
 * Stand-in for the maker's API library: the counts of a post.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiPostStatistics {
  public long viewedCount;
  public long likeCount;
  public long shareCount;
  public long commentCount;
}
