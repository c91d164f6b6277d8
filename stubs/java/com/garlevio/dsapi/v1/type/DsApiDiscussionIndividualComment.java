/*
 * Stand-in for the maker's API library: one comment, with its parent comment when it is a reply.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiDiscussionIndividualComment {
  public DsApiDiscussionComment comment;
  public DsApiDiscussionComment parentComment;
}
