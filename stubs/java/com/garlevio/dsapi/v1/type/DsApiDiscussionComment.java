/*
 * Stand-in for the maker's API library: a comment (or a reply to one) in the discussion of a
 * post.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Date;

public class DsApiDiscussionComment {
  public long commentId;
  public long parentCommentId;
  public String postId;
  public String commentText;
  public String commentTextWithEntities;
  public DsApiUserOverview creatorInfo;
  public Date createdDate;
  public Date modifiedDate;
  public boolean isLikedByUser;
  public long numberOfLikes;
  public long numberOfReplies;
  public DsApiEnums.CommentVisibilityStatus visibilityStatus;

  public DsApiEnums.CommentVisibilityStatus getVisibilityStatus() {
    return visibilityStatus;
  }

  public void setVisibilityStatus(DsApiEnums.CommentVisibilityStatus visibilityStatus) {
    this.visibilityStatus = visibilityStatus;
  }
}
