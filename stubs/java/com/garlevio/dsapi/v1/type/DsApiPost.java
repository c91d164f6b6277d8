/*
 * Stand-in for the maker's API library: a post (an article, a social post, a survey, a live
 * stream).
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DsApiPost {
  public String postId;
  public String provider;
  public String title;
  public String description;
  public String content;
  public String tagLine;
  public String cleanPermaLink;
  public String creatorComments;
  public DsApiPostAuthor author;
  public DsApiUserOverview creatorInfo;
  public List<DsApiCategory> categories;
  public List<DsApiPostLinkInfo> links;
  public List<DsApiDocumentInfo> documents;
  public List<Map<String, DsApiImageInfo>> imageGallery;
  /** The post's video (its file, type and size), if it has one. */
  public DsApiImageInfo media;
  public Date publishDate;
  public Date startDate;
  public Date eventStartDate;
  public boolean sharable;
  public boolean shareImagesOnly;
  public boolean isSocialPost;
  public boolean isLiveStream;
  public boolean pinned;
  public boolean userLikeable;
  public boolean userShareable;
  public boolean userCommentable;
  public boolean userHidden;
  public boolean isLikedByUser;
  public boolean isSharedByUser;
  public boolean isViewedByUser;
  public boolean isBookmarkedByUser;
  public boolean internalDiscussionsEnabled;
  public int sharePoints;
  public DsApiPostStatistics statistics;
  public DsApiPostUserShareInfo userShareInfo;
  public long surveyId;
  public DsApiSurveyWithAnswers survey;
  public List<DsApiPostShareCommentRules> shareCommentRules = new ArrayList<>();
  public String suggestedShareText;
  public List<String> suggestedShareTextList = new ArrayList<>();
  public String shortSuggestedShareText;
  public List<String> shortSuggestedShareTextList = new ArrayList<>();
  /** The channel types the post may be shared to; any when null or empty. */
  public List<String> allowedChannelTypes;
  public DsApiEnums.ArticleTypeEnum postType;
  public DsApiEnums.ArticleBylineTypeEnum postBylineType;
  public DsApiEnums.DisplayModeEnum displayMode;
  public DsApiEnums.LiveStreamStateEnum liveStreamState;
  public DsApiEnums.ApprovalStateEnum approvalState;

  public DsApiEnums.ArticleTypeEnum getPostType() {
    return postType;
  }

  public DsApiEnums.ArticleBylineTypeEnum getPostBylineType() {
    return postBylineType;
  }

  public DsApiEnums.DisplayModeEnum getDisplayMode() {
    return displayMode;
  }

  public DsApiEnums.LiveStreamStateEnum getLiveStreamState() {
    return liveStreamState;
  }

  public DsApiEnums.ApprovalStateEnum getApprovalState() {
    return approvalState;
  }
}
