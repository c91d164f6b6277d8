/*
 * Stand-in for the maker's API library: what the signed-in user may do with posts.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiUserPermissions {
  public boolean canCommentPosts;
  public boolean canLikePosts;
}
