/*
 * Stand-in for the maker's API library: the enumerations of the API.
 */
package com.garlevio.dsapi.v1.type;

public final class DsApiEnums {
  private DsApiEnums() {}

  public enum ApprovalStateEnum { Excluded }

  public enum ArticleBylineTypeEnum { Hidden }

  public enum ArticleTypeEnum { Gallery, Survey, Video }

  public enum ChannelTypeEnum {
    None, Facebook, FacebookPage, FacebookNative, LinkedIn, LinkedInPage, LinkedInGroup, LinkedInNative,
    Twitter, TwitterNative, XingNative, Instagram, InstagramBusiness, YouTube
  }

  public enum CommentVisibilityStatus { Visible, BlockedByManager, MemberDeleted }

  public enum CommunityIncludesEnum { Info }

  public enum CustomLinkTypeEnum { QuickLinks }

  public enum DedicatedAreaEnum { MobileHomeTab, MobileFeedShowcase }

  public enum DisplayModeEnum { DisplayInApp, OpenExternally }

  public enum EmailVisibilityEnum { Never, ShowIfAvailable }

  public enum EnableSuggestedShareTextEnum { Disabled, EnabledAllChannels, EnabledAllExceptFacebook }

  public enum LeaderboardSortModeEnum { Rank }

  public enum LiveStreamStateEnum { PreparingToRun, Pending, Running, Completed, Disconnected }

  public enum MatchTypeEnum { PostTitle, PostDescription }

  public enum MediaViewEventTypeEnum {
    PlaybackStarted, PlaybackPaused, PlaybackEnded, PlaybackSeekedForward, PlaybackSeekedBackward,
    PlaybackTwentyFivePercent, PlaybackFiftyPercent, PlaybackSeventyFivePercent
  }

  public enum NotificationActionSource { Default }

  public enum NotificationEventType {
    Unknown, UserMention, ArticleCommentLike, ArticleCommentReply, PostApproval, ArticleBroadcast,
    PostAutoNotification
  }

  public enum ProfileQuestionTypeEnum { FreeText, SingleAnswer, MultipleAnswer }

  public enum ProviderListTypeEnum { All }

  public enum ProviderReactionTypeEnum { Like, Comment, Share }

  public enum ScheduleTypeEnum { Now, Auto, Manual }

  public enum SearchRequestResponseType { Tag, Group, Email }

  public enum SearchRequestType { Tag, User, Group, Email }

  public enum SurveyQuestionTypeEnum { FreeForm, Rating, NetPromoterScore, MultipleChoice, MultiSelect, Ranking }

  public enum SurveyStatusEnum { Finished }

  public enum SurveyType { Standard, QuickPoll }

  public enum UserActivityReasonEnum { Organic, Notification, Broadcast }

  public enum UserActivitySourceEnum { Android }

  public enum UserChannelStatusEnum { AuthRequired }

  public enum UserDetailsTypeEnum { Email }

  public enum UserDirectorySearchType { StartsWith }

  public enum UserNotificationPriorityEnum { Normal, Urgent }

  public enum UserNotificationState { New, Read, Acknowledged }
}
