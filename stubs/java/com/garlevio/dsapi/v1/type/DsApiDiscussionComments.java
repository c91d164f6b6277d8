/*
 * Stand-in for the maker's API library: one page of the comments of a discussion.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiDiscussionComments {
  public List<DsApiDiscussionComment> comments;
  public DsApiCursors cursors;
}
