/*
 * Stand-in for the maker's API library: the app's API calls, answered from the store (DsApiStore).
 * Reads return copies; writes change the store, so later reads return the change.
 */
package com.garlevio.dsapi.v1;

import com.garlevio.dsapi.v1.type.DsApiAnswer;
import com.garlevio.dsapi.v1.type.DsApiAnswers;
import com.garlevio.dsapi.v1.type.DsApiBroadcastDetails;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiBroadcastRecipientList;
import com.garlevio.dsapi.v1.type.DsApiBroadcastRecipientSummary;
import com.garlevio.dsapi.v1.type.DsApiCategories;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.garlevio.dsapi.v1.type.DsApiContinuableUserOverview;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiCustomLinks;
import com.garlevio.dsapi.v1.type.DsApiCustomPageSection;
import com.garlevio.dsapi.v1.type.DsApiCustomPageSections;
import com.garlevio.dsapi.v1.type.DsApiDirectoryUser;
import com.garlevio.dsapi.v1.type.DsApiDirectoryUsers;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComments;
import com.garlevio.dsapi.v1.type.DsApiDiscussionIndividualComment;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiDivisions;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiLeaderboard;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardList;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardRanking;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardUser;
import com.garlevio.dsapi.v1.type.DsApiMatchRange;
import com.garlevio.dsapi.v1.type.DsApiMatchRegion;
import com.garlevio.dsapi.v1.type.DsApiNewsletter;
import com.garlevio.dsapi.v1.type.DsApiPhoneNumber;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostAuthor;
import com.garlevio.dsapi.v1.type.DsApiPostStatistics;
import com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo;
import com.garlevio.dsapi.v1.type.DsApiPostStream;
import com.garlevio.dsapi.v1.type.DsApiPosts;
import com.garlevio.dsapi.v1.type.DsApiProfile;
import com.garlevio.dsapi.v1.type.DsApiProviders;
import com.garlevio.dsapi.v1.type.DsApiSearch;
import com.garlevio.dsapi.v1.type.DsApiSearchResult;
import com.garlevio.dsapi.v1.type.DsApiSubmittedAnswer;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;
import com.garlevio.dsapi.v1.type.DsApiTargetDefinitionInfo;
import com.garlevio.dsapi.v1.type.DsApiTargetInfo;
import com.garlevio.dsapi.v1.type.DsApiTypeAhead;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboardMember;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboards;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationPreference;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationPreferences;
import com.garlevio.dsapi.v1.type.DsApiUserNotifications;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsPrioritySummary;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsSummary;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class BroadcastApi {
  private BroadcastApi() {}

  // --- core ---

  // --- feed (posts, categories, search, bookmarks, view and media events, surveys in the feed) ---

  /** The categories the user subscribes to, whether the user may change them, and the landing category. */
  public static DsApiResponse<DsApiCategories> getUserCategorySubscriptions(long userId) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiCategories result = new DsApiCategories();
      result.categories = new ArrayList<>();
      for (DsApiCategory category : store.categories) {
        if (category.isSubscribed) {
          result.categories.add(category);
        }
      }
      result.enableCategorySubscription = store.enableCategorySubscription;
      result.landingPageDefaultCategory = store.landingPageDefaultCategory;
      return new DsApiResponse<>(DsApiStore.copy(result, DsApiCategories.class));
    }
  }

  public static DsApiResponse<DsApiCustomLinks> getCustomLinks() {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      return new DsApiResponse<>(DsApiStore.copy(store.customLinks, DsApiCustomLinks.class));
    }
  }

  /** The sections of the custom page at the URL, its carousels' posts as the store has them now. */
  public static DsApiResponse<DsApiCustomPageSections> getCustomPageSections(String pageUrl) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiCustomPageSections page = DsApiStore.copy(store.customPages.get(pageUrl), DsApiCustomPageSections.class);
      if (page == null) {
        return notFound("custom page " + pageUrl);
      }
      for (DsApiCustomPageSection section : page.sections) {
        if (section.posts != null) {
          section.posts = currentPosts(store, section.posts);
        }
      }
      return new DsApiResponse<>(page);
    }
  }

  public static DsApiResponse<DsApiCategory> getCategory(long categoryId) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiCategory category = store.findCategory(categoryId);
      return category == null ? notFound("category " + categoryId) : new DsApiResponse<>(DsApiStore.copy(category, DsApiCategory.class));
    }
  }

  /** All the community's categories, each with whether the user subscribes to it. */
  public static DsApiResponse<DsApiCategories> getCategories(long userId) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiCategories result = new DsApiCategories();
      result.categories = store.categories;
      return new DsApiResponse<>(DsApiStore.copy(result, DsApiCategories.class));
    }
  }

  /** The user subscribes to the category (subscribed) or unsubscribes from it. */
  public static DsApiResponse<DsApiSuccess> setCategorySubscription(long userId, long categoryId, boolean subscribed) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiCategory category = store.findCategory(categoryId);
      if (category == null) {
        return notFound("category " + categoryId);
      }
      category.isSubscribed = subscribed;
      return new DsApiResponse<>(new DsApiSuccess());
    }
  }

  /**
   * A page of the category's posts in feed order: up to limit posts from offset. The app passes 465
   * as options and false as the flag after it, which the stand-in does not use.
   */
  public static DsApiResponse<DsApiPostStream> getCategoryPosts(long categoryId, int options, boolean flag, Integer offset, int limit) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      List<DsApiPost> inCategory = new ArrayList<>();
      for (DsApiPost post : store.posts) {
        for (DsApiCategory category : post.categories != null ? post.categories : new ArrayList<DsApiCategory>()) {
          if (category.id == categoryId) {
            inCategory.add(post);
            break;
          }
        }
      }
      DsApiPostStream page = new DsApiPostStream();
      page.posts = new ArrayList<>();
      int start = Math.min(offset == null ? 0 : offset, inCategory.size());
      for (DsApiPost post : inCategory.subList(start, Math.min(start + limit, inCategory.size()))) {
        page.posts.add(DsApiStore.copy(post, DsApiPost.class));
      }
      return new DsApiResponse<>(page);
    }
  }

  /** The categories the signed-in user may submit posts to. */
  public static DsApiResponse<DsApiCategories> getSubmitCategories() {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiCategories result = new DsApiCategories();
      result.categories = new ArrayList<>();
      for (DsApiCategory category : store.categories) {
        if (category.canSubmitPosts) {
          result.categories.add(category);
        }
      }
      return new DsApiResponse<>(DsApiStore.copy(result, DsApiCategories.class));
    }
  }

  /** The signed-in user's post in the category: it leads the category's feed. A post needs a title. */
  public static DsApiResponse<DsApiPost> submitPost(String title, String text, long categoryId) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      if (title == null || title.trim().isEmpty()) {
        return new DsApiResponse<>(new DsApiError("BadRequest", "A post needs a title."));
      }
      DsApiCategory category = store.findCategory(categoryId);
      if (category == null) {
        return notFound("category " + categoryId);
      }
      DsApiPost post = new DsApiPost();
      for (int n = store.posts.size() + 1; post.postId == null; n++) {
        post.postId = store.findPost("p-" + n) == null ? "p-" + n : null;
      }
      post.provider = "InApp";
      post.title = title.trim();
      post.description = text;
      post.categories = new ArrayList<>();
      post.categories.add(DsApiStore.copy(category, DsApiCategory.class));
      post.publishDate = new Date();
      post.statistics = new DsApiPostStatistics();
      post.creatorInfo = userOverview(store, store.currentUserId);
      post.author = new DsApiPostAuthor();
      post.author.author = post.creatorInfo.displayName;
      post.displayMode = DsApiEnums.DisplayModeEnum.DisplayInApp;
      post.sharable = post.userShareable = post.userLikeable = post.userCommentable = post.internalDiscussionsEnabled = true;
      store.posts.add(0, post);
      return new DsApiResponse<>(DsApiStore.copy(post, DsApiPost.class));
    }
  }

  /**
   * A page of the posts whose title or description holds the query (any case), with where it
   * matched: each field's ranges, their starts counted in code points.
   */
  public static DsApiResponse<DsApiSearch> searchPosts(String query, Integer offset, int limit) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      List<DsApiSearchResult> all = new ArrayList<>();
      for (DsApiPost post : store.posts) {
        HashMap<String, DsApiMatchRegion> matches = new HashMap<>();
        addMatches(matches, DsApiEnums.MatchTypeEnum.PostTitle, post.title, query);
        addMatches(matches, DsApiEnums.MatchTypeEnum.PostDescription, post.description, query);
        if (!matches.isEmpty()) {
          DsApiSearchResult result = new DsApiSearchResult();
          result.post = DsApiStore.copy(post, DsApiPost.class);
          result.matches = matches;
          all.add(result);
        }
      }
      DsApiSearch page = new DsApiSearch();
      int start = Math.min(offset == null ? 0 : offset, all.size());
      page.results = new ArrayList<>(all.subList(start, Math.min(start + limit, all.size())));
      return new DsApiResponse<>(page);
    }
  }

  private static void addMatches(Map<String, DsApiMatchRegion> matches, DsApiEnums.MatchTypeEnum type, String text, String query) {
    if (text == null || query.isEmpty()) {
      return;
    }
    DsApiMatchRegion region = new DsApiMatchRegion();
    region.ranges = new ArrayList<>();
    String lower = text.toLowerCase(Locale.ROOT);
    for (int at = lower.indexOf(query.toLowerCase(Locale.ROOT)); at >= 0; at = lower.indexOf(query.toLowerCase(Locale.ROOT), at + query.length())) {
      DsApiMatchRange range = new DsApiMatchRange();
      range.start = text.codePointCount(0, at);
      range.length = query.length();
      region.ranges.add(range);
    }
    if (!region.ranges.isEmpty()) {
      matches.put(type.name(), region);
    }
  }

  public static DsApiResponse<DsApiSuccess> addBookmark(long userId, String postId) {
    return setBookmarked(postId, true);
  }

  public static DsApiResponse<DsApiSuccess> removeBookmark(long userId, String postId) {
    return setBookmarked(postId, false);
  }

  private static DsApiResponse<DsApiSuccess> setBookmarked(String postId, boolean bookmarked) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiPost post = store.findPost(postId);
      if (post == null) {
        return notFound("post " + postId);
      }
      post.isBookmarkedByUser = bookmarked;
      store.bookmarks.remove(postId);
      if (bookmarked) {
        store.bookmarks.add(0, postId);
      }
      return new DsApiResponse<>(new DsApiSuccess());
    }
  }

  /** The user's saved posts, the latest saved first. */
  public static DsApiResponse<DsApiPosts> getBookmarks(long userId) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiPosts result = new DsApiPosts();
      result.posts = new ArrayList<>();
      for (String postId : store.bookmarks) {
        result.posts.add(DsApiStore.copy(store.findPost(postId), DsApiPost.class));
      }
      return new DsApiResponse<>(result);
    }
  }

  /** Each view of a post counts; the post is then viewed by the user. */
  public static DsApiResponse<DsApiSuccess> postViewEvent(String postId, String activityId, Long broadcastId,
      DsApiEnums.UserActivitySourceEnum source, DsApiEnums.UserActivityReasonEnum reason, String detail) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiPost post = store.findPost(postId);
      if (post == null) {
        return notFound("post " + postId);
      }
      post.statistics.viewedCount++;
      post.isViewedByUser = true;
      return new DsApiResponse<>(new DsApiSuccess());
    }
  }

  public static DsApiResponse<DsApiSuccess> postMediaViewEvent(String postId, DsApiEnums.MediaViewEventTypeEnum eventType,
      String activityId, DsApiEnums.UserActivitySourceEnum source, DsApiEnums.UserActivityReasonEnum reason, String detail) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      if (store.findPost(postId) == null) {
        return notFound("post " + postId);
      }
      store.mediaViewEvents.computeIfAbsent(postId, id -> new ArrayList<>()).add(eventType);
      return new DsApiResponse<>(new DsApiSuccess());
    }
  }

  public static DsApiResponse<DsApiSurveyWithAnswers> getSurvey(long surveyId, boolean withAnswers, Long activityId) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiSurveyWithAnswers survey = store.findSurvey(surveyId);
      return survey == null ? notFound("survey " + surveyId) : new DsApiResponse<>(DsApiStore.copy(survey, DsApiSurveyWithAnswers.class));
    }
  }

  public static DsApiResponse<DsApiSurveyResults> getSurveyResults(long surveyId, Long activityId) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiSurveyResults results = store.surveyResults.get(surveyId);
      return results == null ? notFound("survey " + surveyId) : new DsApiResponse<>(DsApiStore.copy(results, DsApiSurveyResults.class));
    }
  }

  /** The user's answers to the question replace any earlier ones; answers the question's answers as kept. */
  public static DsApiResponse<DsApiAnswers> submitSurveyAnswers(long surveyId, long questionId, List<DsApiSubmittedAnswer> answers, Long activityId) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiSurveyWithAnswers survey = store.findSurvey(surveyId);
      if (survey == null) {
        return notFound("survey " + surveyId);
      }
      survey.answers.removeIf(answer -> answer.questionId == questionId);
      DsApiAnswers kept = new DsApiAnswers();
      kept.answers = new ArrayList<>();
      for (DsApiSubmittedAnswer submitted : answers) {
        DsApiAnswer answer = new DsApiAnswer();
        answer.questionId = questionId;
        answer.optionId = submitted.optionId;
        answer.text = submitted.freeFormText;
        answer.isFreeForm = submitted.freeFormText != null;
        answer.displayOrder = kept.answers.size();
        kept.answers.add(answer);
      }
      survey.answers.addAll(kept.answers);
      return new DsApiResponse<>(DsApiStore.copy(kept, DsApiAnswers.class));
    }
  }

  /** The user completes the survey: one more participant the first time. */
  public static DsApiResponse<DsApiSuccess> submitSurveyComplete(long surveyId, Long activityId) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiSurveyWithAnswers survey = store.findSurvey(surveyId);
      if (survey == null) {
        return notFound("survey " + surveyId);
      }
      if (survey.status != DsApiEnums.SurveyStatusEnum.Finished) {
        survey.setStatus(DsApiEnums.SurveyStatusEnum.Finished);
        survey.totalCompleted++;
        DsApiSurveyResults results = store.surveyResults.computeIfAbsent(surveyId, id -> new DsApiSurveyResults());
        results.participants++;
        results.totalCompleted++;
      }
      return new DsApiResponse<>(new DsApiSuccess());
    }
  }

  // --- full post and sharing ---

  /** The user's sharing channels (the social accounts the user connected). */
  public static DsApiResponse<List<DsApiUserChannel>> getUserChannels(long userId) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      List<DsApiUserChannel> channels = new ArrayList<>();
      for (DsApiUserChannel channel : store.userChannels.getOrDefault(userId, new ArrayList<>())) {
        channels.add(DsApiStore.copy(channel, DsApiUserChannel.class));
      }
      return new DsApiResponse<>(channels);
    }
  }

  /** Connects the user's account on the network (a channel type) as a new sharing channel, not shared to by default. */
  public static DsApiResponse<DsApiUserChannel> addUserChannel(long userId, String provider) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      long id = 5000;
      for (List<DsApiUserChannel> channels : store.userChannels.values()) {
        for (DsApiUserChannel channel : channels) {
          id = Math.max(id, channel.userChannelId);
        }
      }
      DsApiUserChannel channel = new DsApiUserChannel();
      channel.userChannelId = id + 1;
      channel.provider = provider;
      store.userChannels.computeIfAbsent(userId, user -> new ArrayList<>()).add(channel);
      return new DsApiResponse<>(DsApiStore.copy(channel, DsApiUserChannel.class));
    }
  }

  /**
   * Shares the post with the text on one of the signed-in user's channels: now (it counts at once in
   * the post's and the user's share counts), or scheduled in the user's scheduled shares (Auto: at the
   * next full hour; Manual: at the date, which must lie ahead). Answers when the share is made. A
   * channel that needs signing in again, or a post the user may not share, fails.
   */
  public static DsApiResponse<Date> sharePost(String postId, long userChannelId, String text, DsApiEnums.ScheduleTypeEnum type, Date date,
      DsApiEnums.UserActivityReasonEnum reason, String activityId) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiPost post = store.findPost(postId);
      DsApiUserChannel channel = store.findUserChannel(userChannelId);
      DsApiError error = checkChannel(post, postId, channel, userChannelId);
      if (error != null) {
        return new DsApiResponse<>(error);
      }
      if (!post.sharable || !post.userShareable) {
        return new DsApiResponse<>(new DsApiError("Forbidden", "This post cannot be shared."));
      }
      Date when = new Date();
      if (type == DsApiEnums.ScheduleTypeEnum.Now) {
        post.statistics.shareCount++;
        if (post.userShareInfo == null) {
          post.userShareInfo = new DsApiPostUserShareInfo();
        }
        post.userShareInfo.shareCount++;
        post.userShareInfo.mostRecentShareDate = when;
        post.isSharedByUser = true;
        return new DsApiResponse<>(when);
      }
      if (type == DsApiEnums.ScheduleTypeEnum.Auto) {
        when = new Date((when.getTime() / 3_600_000 + 1) * 3_600_000);
      } else if (date == null || !date.after(when)) {
        return new DsApiResponse<>(new DsApiError("BadRequest", "Pick a time that lies ahead."));
      } else {
        when = date;
      }
      store.scheduledShares.add(new DsApiStore.ChannelShare(postId, userChannelId, text, when, null));
      return new DsApiResponse<>(when);
    }
  }

  /** Likes, comments on or shares the post on its own network, through the signed-in user's channel there. */
  public static DsApiResponse<DsApiSuccess> postProviderReaction(String postId, DsApiEnums.ProviderReactionTypeEnum type, long networkId,
      long userChannelId, String text, DsApiEnums.UserActivityReasonEnum reason, String activityId) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiPost post = store.findPost(postId);
      DsApiUserChannel channel = store.findUserChannel(userChannelId);
      DsApiError error = checkChannel(post, postId, channel, userChannelId);
      if (error != null) {
        return new DsApiResponse<>(error);
      }
      if (!channel.provider.equalsIgnoreCase(post.provider.replace("Page", "").replace("Group", ""))) {
        return new DsApiResponse<>(new DsApiError("BadRequest", "The post is not on the channel's network."));
      }
      store.providerReactions.add(new DsApiStore.ChannelShare(postId, userChannelId, text, new Date(), type));
      return new DsApiResponse<>(new DsApiSuccess());
    }
  }

  private static DsApiError checkChannel(DsApiPost post, String postId, DsApiUserChannel channel, long userChannelId) {
    if (post == null || channel == null) {
      return notFound(post == null ? "post " + postId : "channel " + userChannelId).error;
    }
    return channel.status == DsApiEnums.UserChannelStatusEnum.AuthRequired
        ? new DsApiError("AuthRequired", "Sign in to your " + channel.provider + " account again.") : null;
  }

  // --- discussions ---

  /** The posts of the ids, in that order; NotFound when one is missing. */
  public static DsApiResponse<DsApiPosts> getPosts(List<String> postIds) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiPosts posts = new DsApiPosts();
      posts.posts = new ArrayList<>();
      for (String postId : postIds) {
        DsApiPost post = store.findPost(postId);
        if (post == null) {
          return notFound("post " + postId);
        }
        posts.posts.add(DsApiStore.copy(post, DsApiPost.class));
      }
      return new DsApiResponse<>(posts);
    }
  }

  /**
   * A page of a discussion's comments, the newest first: the top comments of the post, or with an
   * anchor the replies to that comment. With after, the page of older ones that follow that comment;
   * with before, the page of newer ones that precede it; else the newest. The cursors: beforeId is the
   * page's oldest comment while older ones remain, afterId its newest while newer ones remain, else 0.
   */
  public static DsApiResponse<DsApiDiscussionComments> getDiscussionComments(String postId, Long anchorId, Long after,
      Long before, int limit) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      if (store.findPost(postId) == null) {
        return notFound("post " + postId);
      }
      long parentId = anchorId == null ? 0 : anchorId;
      List<DsApiDiscussionComment> all = new ArrayList<>();
      for (DsApiDiscussionComment comment : store.comments) {
        if (comment.postId.equals(postId) && comment.parentCommentId == parentId) {
          all.add(comment);
        }
      }
      all.sort((a, b) -> Long.compare(b.commentId, a.commentId));
      int from = 0;
      int to = Math.min(all.size(), limit);
      if (after != null) {
        from = indexOfComment(all, after) + 1;
        to = Math.min(all.size(), from + limit);
      } else if (before != null) {
        to = Math.max(0, indexOfComment(all, before));
        from = Math.max(0, to - limit);
      }
      DsApiDiscussionComments page = new DsApiDiscussionComments();
      page.comments = new ArrayList<>();
      for (DsApiDiscussionComment comment : all.subList(from, to)) {
        page.comments.add(commentView(store, comment));
      }
      page.cursors = new DsApiCursors();
      page.cursors.beforeId = to < all.size() && to > from ? all.get(to - 1).commentId : 0;
      page.cursors.afterId = from > 0 && to > from ? all.get(from).commentId : 0;
      return new DsApiResponse<>(page);
    }
  }

  /** One comment, with its top comment when it is a reply. */
  public static DsApiResponse<DsApiDiscussionIndividualComment> getComment(String postId, DsApiEnums.UserActivitySourceEnum source,
      Object reason, Object referrer, Long commentId, Object options) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiDiscussionComment comment = store.findComment(postId, commentId);
      if (comment == null) {
        return notFound("comment " + commentId);
      }
      DsApiDiscussionIndividualComment result = new DsApiDiscussionIndividualComment();
      result.comment = commentView(store, comment);
      if (comment.parentCommentId > 0) {
        result.parentComment = commentView(store, store.findComment(postId, comment.parentCommentId));
      }
      return new DsApiResponse<>(result);
    }
  }

  /** The signed-in user comments on the post, or replies to a top comment of it. */
  public static DsApiResponse<DsApiDiscussionComment> postComment(String postId, DsApiEnums.UserActivitySourceEnum source,
      DsApiEnums.UserActivityReasonEnum reason, Object referrer, String text, String textWithEntities, Long parentCommentId,
      Object options) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiPost post = store.findPost(postId);
      if (post == null) {
        return notFound("post " + postId);
      }
      DsApiDiscussionComment parent = parentCommentId == null ? null : store.findComment(postId, parentCommentId);
      if (parentCommentId != null && (parent == null || parent.parentCommentId != 0)) {
        return notFound("top comment " + parentCommentId);
      }
      DsApiDiscussionComment comment = new DsApiDiscussionComment();
      for (DsApiDiscussionComment have : store.comments) {
        comment.commentId = Math.max(comment.commentId, have.commentId);
      }
      comment.commentId++;
      comment.postId = postId;
      comment.parentCommentId = parentCommentId == null ? 0 : parentCommentId;
      comment.commentText = text;
      comment.commentTextWithEntities = textWithEntities;
      comment.creatorInfo = new DsApiUserOverview();
      comment.creatorInfo.userId = store.currentUserId;
      comment.createdDate = new Date();
      comment.visibilityStatus = DsApiEnums.CommentVisibilityStatus.Visible;
      store.comments.add(comment);
      post.statistics.commentCount++;
      return new DsApiResponse<>(commentView(store, comment));
    }
  }

  /** The signed-in user changes the text of a comment of theirs. */
  public static DsApiResponse<DsApiDiscussionComment> editComment(String postId, DsApiEnums.UserActivitySourceEnum source,
      DsApiEnums.UserActivityReasonEnum reason, Object referrer, long commentId, String text, String textWithEntities,
      Object options) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiDiscussionComment comment = store.findComment(postId, commentId);
      if (comment == null || comment.creatorInfo.userId != store.currentUserId) {
        return comment == null ? notFound("comment " + commentId) : notYours();
      }
      comment.commentText = text;
      comment.commentTextWithEntities = textWithEntities;
      comment.modifiedDate = new Date();
      return new DsApiResponse<>(commentView(store, comment));
    }
  }

  /** The signed-in user deletes a comment of theirs: it stays, marked deleted. */
  public static DsApiResponse<DsApiSuccess> deleteComment(String postId, DsApiEnums.UserActivitySourceEnum source,
      DsApiEnums.UserActivityReasonEnum reason, Object referrer, long commentId, Object options) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiDiscussionComment comment = store.findComment(postId, commentId);
      if (comment == null || comment.creatorInfo.userId != store.currentUserId) {
        return comment == null ? notFound("comment " + commentId) : notYours();
      }
      comment.visibilityStatus = DsApiEnums.CommentVisibilityStatus.MemberDeleted;
      return new DsApiResponse<>(new DsApiSuccess());
    }
  }

  /** The signed-in user likes a comment. */
  public static DsApiResponse<DsApiSuccess> addCommentReaction(String postId, DsApiEnums.UserActivitySourceEnum source,
      DsApiEnums.UserActivityReasonEnum reason, Object referrer, long commentId, Object options) {
    return setLiked(postId, commentId, true);
  }

  /** The signed-in user takes back the like of a comment. */
  public static DsApiResponse<DsApiSuccess> removeCommentReaction(String postId, DsApiEnums.UserActivitySourceEnum source,
      DsApiEnums.UserActivityReasonEnum reason, Object referrer, long commentId, Object options) {
    return setLiked(postId, commentId, false);
  }

  private static DsApiResponse<DsApiSuccess> setLiked(String postId, long commentId, boolean liked) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      if (store.findComment(postId, commentId) == null) {
        return notFound("comment " + commentId);
      }
      List<Long> likers = store.commentLikes.computeIfAbsent(commentId, id -> new ArrayList<>());
      likers.remove(Long.valueOf(store.currentUserId));
      if (liked) {
        likers.add(0, store.currentUserId);
      }
      return new DsApiResponse<>(new DsApiSuccess());
    }
  }

  /** A page of the users who liked the post, the latest first: from the start, or after the user until. */
  public static DsApiResponse<DsApiContinuableUserOverview> getPostLikes(String postId, int limit, Long since, Long until) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      return store.findPost(postId) == null ? notFound("post " + postId)
          : likesPage(store, store.postLikes.getOrDefault(postId, new ArrayList<>()), limit, until);
    }
  }

  /** A page of the users who liked the comment, as getPostLikes. */
  public static DsApiResponse<DsApiContinuableUserOverview> getPostLikes(String postId, long commentId, int limit, Long since,
      Long until) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      return store.findComment(postId, commentId) == null ? notFound("comment " + commentId)
          : likesPage(store, store.commentLikes.getOrDefault(commentId, new ArrayList<>()), limit, until);
    }
  }

  /** The cursor afterId is the page's last user while more follow, else 0. */
  private static DsApiResponse<DsApiContinuableUserOverview> likesPage(DsApiStore store, List<Long> likers, int limit, Long until) {
    int from = until == null ? 0 : likers.indexOf(until) + 1;
    int to = Math.min(likers.size(), from + limit);
    DsApiContinuableUserOverview page = new DsApiContinuableUserOverview();
    page.users = new ArrayList<>();
    for (Long userId : likers.subList(from, to)) {
      page.users.add(userOverview(store, userId));
    }
    page.cursors = new DsApiCursors();
    page.cursors.afterId = to < likers.size() ? likers.get(to - 1) : 0;
    return new DsApiResponse<>(page);
  }

  /** The signed-in user likes the post (the like of a post is its subscription). */
  public static DsApiResponse<DsApiSuccess> subscribeToPost(String postId, DsApiEnums.UserActivitySourceEnum source,
      DsApiEnums.UserActivityReasonEnum reason, Object referrer, Object options) {
    return setPostLiked(postId, true);
  }

  public static DsApiResponse<DsApiSuccess> unsubscribeFromPost(String postId, DsApiEnums.UserActivitySourceEnum source,
      DsApiEnums.UserActivityReasonEnum reason, Object referrer, Object options) {
    return setPostLiked(postId, false);
  }

  private static DsApiResponse<DsApiSuccess> setPostLiked(String postId, boolean liked) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiPost post = store.findPost(postId);
      if (post == null) {
        return notFound("post " + postId);
      }
      List<Long> likers = store.postLikes.computeIfAbsent(postId, id -> new ArrayList<>());
      likers.remove(Long.valueOf(store.currentUserId));
      if (liked) {
        likers.add(0, store.currentUserId);
      }
      post.isLikedByUser = liked;
      post.statistics.likeCount = likers.size();
      return new DsApiResponse<>(new DsApiSuccess());
    }
  }

  /** Records that the signed-in user viewed the post's discussion. */
  public static DsApiResponse<DsApiSuccess> postEventPostDiscussionView(String postId, Object options,
      DsApiEnums.UserActivitySourceEnum source, DsApiEnums.UserActivityReasonEnum reason, String referrer) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiPost post = store.findPost(postId);
      if (post == null) {
        return notFound("post " + postId);
      }
      post.isViewedByUser = true;
      store.discussionViews.merge(postId, 1, Integer::sum);
      return new DsApiResponse<>(new DsApiSuccess());
    }
  }

  /**
   * What the type searches, those with a word that starts with the query (ignoring case), at most
   * limit: users by name, e-mail addresses (the users'), groups (the divisions) or tags (the targets
   * users carry). The other options the app passes are not used.
   */
  public static DsApiResponse<DsApiTypeAhead> postTypeAhead(String query, DsApiEnums.SearchRequestType type, Object scopes,
      boolean a, boolean b, boolean c, Object d, boolean e, int limit, boolean f) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiTypeAhead result = new DsApiTypeAhead();
      result.results = new ArrayList<>();
      String prefix = query == null ? "" : query.toLowerCase(Locale.ROOT);
      if (type == DsApiEnums.SearchRequestType.Group) {
        for (DsApiDivision division : store.divisions.divisions) {
          addTypeAhead(result, limit, prefix, String.valueOf(division.divisionId), division.name, null);
        }
      } else if (type == DsApiEnums.SearchRequestType.Tag) {
        for (DsApiTargetDefinitionInfo definition : store.targetDefinitions) {
          addTargets(result, limit, prefix, definition.childTargets);
        }
      } else {
        for (DsApiUser user : store.users) {
          String name = ApiResponses.getUserDisplayName(null, user).toString();
          boolean email = type == DsApiEnums.SearchRequestType.Email;
          DsApiTypeAheadResult match = addTypeAhead(result, limit, prefix, email ? user.email : String.valueOf(user.id),
              email ? user.email : name, user.email);
          if (match != null) {
            match.name = name;
            match.images = DsApiStore.copy(user, DsApiUser.class).profilePictureImages;
          }
        }
      }
      return new DsApiResponse<>(result);
    }
  }

  /** Adds the entry when a word of its text starts with the prefix and the limit is not reached; null when not added. */
  private static DsApiTypeAheadResult addTypeAhead(DsApiTypeAhead result, int limit, String prefix, String id, String text, String email) {
    if (text == null || result.results.size() >= limit || !(" " + text.toLowerCase(Locale.ROOT)).contains(" " + prefix)) {
      return null;
    }
    DsApiTypeAheadResult match = new DsApiTypeAheadResult();
    match.id = id;
    match.name = text;
    match.email = email;
    result.results.add(match);
    return match;
  }

  private static void addTargets(DsApiTypeAhead result, int limit, String prefix, List<DsApiTargetInfo> targets) {
    for (DsApiTargetInfo target : targets == null ? new ArrayList<DsApiTargetInfo>() : targets) {
      addTypeAhead(result, limit, prefix, String.valueOf(target.id), target.name, null);
      addTargets(result, limit, prefix, target.childTargets);
    }
  }

  /** The comment as the signed-in user reads it: its author, likes and replies from the store. */
  private static DsApiDiscussionComment commentView(DsApiStore store, DsApiDiscussionComment stored) {
    DsApiDiscussionComment comment = DsApiStore.copy(stored, DsApiDiscussionComment.class);
    comment.creatorInfo = userOverview(store, stored.creatorInfo.userId);
    List<Long> likers = store.commentLikes.getOrDefault(stored.commentId, new ArrayList<>());
    comment.numberOfLikes = likers.size();
    comment.isLikedByUser = likers.contains(store.currentUserId);
    comment.numberOfReplies = 0;
    for (DsApiDiscussionComment reply : store.comments) {
      if (reply.parentCommentId == stored.commentId && reply.postId.equals(stored.postId)) {
        comment.numberOfReplies++;
      }
    }
    return comment;
  }

  private static DsApiUserOverview userOverview(DsApiStore store, long userId) {
    DsApiUser user = DsApiStore.copy(store.findUser(userId), DsApiUser.class);
    DsApiUserOverview overview = new DsApiUserOverview();
    overview.userId = userId;
    if (user != null) {
      overview.displayName = ApiResponses.getUserDisplayName(null, user).toString();
      overview.profilePictureImages = user.profilePictureImages;
    }
    return overview;
  }

  private static int indexOfComment(List<DsApiDiscussionComment> list, long commentId) {
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i).commentId == commentId) {
        return i;
      }
    }
    return -1;
  }

  private static <T> DsApiResponse<T> notYours() {
    return new DsApiResponse<>(new DsApiError("Forbidden", "Only the author may change a comment."));
  }

  // --- profile and divisions ---

  public static DsApiResponse<DsApiUser> getUser(long userId, int depth) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiUser user = store.findProfileUser(userId);
      return user == null ? new DsApiResponse<>(new DsApiError("NotFound")) : new DsApiResponse<>(DsApiStore.copy(user, DsApiUser.class));
    }
  }

  public static DsApiResponse<DsApiUser> getCurrentUser(int depth) {
    return getUser(DsApiStore.get().currentUserId, depth);
  }

  /** Replaces the user's fields with the given ones; answers the user as stored. */
  public static DsApiResponse<DsApiUser> updateUser(long id, String address, List<String> affiliations, String apiInfo, Date birthday,
      List<DsApiDivision> divisions, String email, String externalApiUserId, String firstName, String gender, List<String> languages,
      String lastName, String location, long managerUserId, DsApiPhoneNumber phoneNumber, String primaryLanguage,
      List<String> profileUrls, String timeZone, String title, String scheduleSettings) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiUser user = store.findUser(id);
      if (user == null) {
        return new DsApiResponse<>(new DsApiError("NotFound"));
      }
      user.address = address;
      user.affiliations = affiliations;
      user.apiInfo = apiInfo;
      user.birthday = birthday;
      user.divisions = divisions;
      user.email = email;
      user.externalApiUserId = externalApiUserId;
      user.firstName = firstName;
      user.gender = gender;
      user.languages = languages;
      user.lastName = lastName;
      user.location = location;
      user.managerUserId = managerUserId;
      user.phoneNumber = phoneNumber;
      user.primaryLanguage = primaryLanguage;
      user.profileUrls = profileUrls;
      user.timeZone = timeZone;
      user.title = title;
      user.scheduleSettings = scheduleSettings;
      return new DsApiResponse<>(DsApiStore.copy(user, DsApiUser.class));
    }
  }

  public static DsApiResponse<DsApiProviders> getProviders(DsApiEnums.ProviderListTypeEnum listType) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiProviders providers = new DsApiProviders();
      providers.providers = store.providers;
      return new DsApiResponse<>(DsApiStore.copy(providers, DsApiProviders.class));
    }
  }

  /** Stores the user's picture; the user's pictures are then that one, served from its own address (a data URL). */
  public static DsApiResponse<DsApiSuccess> putUserProfileImage(long profileId, byte[] image, String mimeType) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiUser user = store.findUser(profileId);
      if (user == null) {
        return new DsApiResponse<>(new DsApiError("NotFound"));
      }
      store.profileImages.put(profileId, image);
      DsApiImageInfo picture = new DsApiImageInfo();
      picture.url = "data:" + mimeType + ";base64," + android.util.Base64.encodeToString(image, android.util.Base64.NO_WRAP);
      picture.mimeType = mimeType;
      user.profilePictureImages = new LinkedHashMap<>();
      user.profilePictureImages.put("Original", picture);
    }
    return new DsApiResponse<>(new DsApiSuccess());
  }

  /** The user's profile: the user's details. */
  public static DsApiResponse<DsApiProfile> getProfile(long profileId) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiUser user = store.findProfileUser(profileId);
      if (user == null) {
        return new DsApiResponse<>(new DsApiError("NotFound"));
      }
      DsApiProfile profile = new DsApiProfile();
      profile.userId = profileId;
      profile.details = user.details;
      return new DsApiResponse<>(DsApiStore.copy(profile, DsApiProfile.class));
    }
  }

  public static DsApiResponse<DsApiDivisions> getDivisions() {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      return new DsApiResponse<>(DsApiStore.copy(store.divisions, DsApiDivisions.class));
    }
  }

  // --- leaderboards ---

  /** The community's leaderboards, by id. */
  public static DsApiResponse<DsApiLeaderboardList> getLeaderboards() {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiLeaderboardList list = new DsApiLeaderboardList();
      list.leaderboards = new LinkedHashMap<>();
      for (DsApiLeaderboard leaderboard : store.leaderboards) {
        list.leaderboards.put(leaderboard.leaderboardId, DsApiStore.copy(leaderboard, DsApiLeaderboard.class));
      }
      return new DsApiResponse<>(list);
    }
  }

  /**
   * One page of a leaderboard's ranking in rank order: up to count entries from the cursor (the
   * position in the ranking, 0 for the start); next is the cursor of the following page, 0 after
   * the last. The app passes 1 as options, which the stand-in does not use.
   */
  public static DsApiResponse<DsApiLeaderboardRanking> getLeaderboardRankings(long leaderboardId, Integer cursor, int count,
      int options, DsApiEnums.LeaderboardSortModeEnum sortMode) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      List<DsApiLeaderboardUser> ranked = store.leaderboardRankings.get(leaderboardId);
      if (ranked == null) {
        return new DsApiResponse<>(new DsApiError("NotFound", "There is no such leaderboard."));
      }
      ranked = new ArrayList<>(ranked);
      ranked.sort(Comparator.comparingLong(entry -> entry.rank));
      int start = Math.min(cursor == null ? 0 : cursor, ranked.size());
      int end = Math.min(start + count, ranked.size());
      DsApiLeaderboardRanking page = new DsApiLeaderboardRanking();
      page.rankings = new ArrayList<>();
      for (DsApiLeaderboardUser entry : ranked.subList(start, end)) {
        DsApiLeaderboardUser copy = DsApiStore.copy(entry, DsApiLeaderboardUser.class);
        copy.user = DsApiStore.copy(store.findUser(entry.user.id), DsApiUser.class);
        page.rankings.add(copy);
      }
      page.next = end < ranked.size() ? end : 0;
      return new DsApiResponse<>(page);
    }
  }

  /** The leaderboards the user is ranked in. */
  public static DsApiResponse<DsApiUserLeaderboards> getUserRankings(long userId) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiUserLeaderboards result = new DsApiUserLeaderboards();
      result.leaderboards = new ArrayList<>();
      for (DsApiLeaderboard leaderboard : store.leaderboards) {
        for (DsApiLeaderboardUser entry : store.leaderboardRankings.getOrDefault(leaderboard.leaderboardId, new ArrayList<>())) {
          if (entry.user.id == userId) {
            DsApiUserLeaderboardMember member = new DsApiUserLeaderboardMember();
            member.leaderboardId = leaderboard.leaderboardId;
            result.leaderboards.add(member);
            break;
          }
        }
      }
      return new DsApiResponse<>(result);
    }
  }

  // --- broadcasts ---

  /**
   * The broadcast as the signed-in user received it: read once dismissed (dismissBroadcast), and
   * acknowledged when the notification that carries it is (dismissUserNotifications).
   */
  public static DsApiResponse<DsApiBroadcastInfo> getBroadcast(Long broadcastId) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiBroadcastInfo broadcast = DsApiStore.copy(store.findBroadcast(broadcastId), DsApiBroadcastInfo.class);
      if (broadcast == null) {
        return notFound("broadcast " + broadcastId);
      }
      broadcast.posts = currentPosts(store, broadcast.posts);
      broadcast.isRead = store.readBroadcastIds.contains(broadcastId);
      for (DsApiUserNotification notification : store.notifications) {
        if (notification.broadcast != null && notification.broadcast.broadcastId == broadcastId) {
          broadcast.readConfirmationDate = notification.readConfirmationDate;
        }
      }
      return new DsApiResponse<>(broadcast);
    }
  }

  public static DsApiResponse<DsApiNewsletter> getNewsletter(String newsletterId) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      for (DsApiNewsletter newsletter : store.newsletters) {
        if (newsletter.id.equals(newsletterId)) {
          return new DsApiResponse<>(DsApiStore.copy(newsletter, DsApiNewsletter.class));
        }
      }
      return notFound("newsletter " + newsletterId);
    }
  }

  /** The posts a broadcast carries as the store has them now. */
  private static List<DsApiPost> currentPosts(DsApiStore store, List<DsApiPost> posts) {
    List<DsApiPost> current = new ArrayList<>();
    if (posts != null) {
      for (DsApiPost post : posts) {
        current.add(DsApiStore.copy(store.findPost(post.postId), DsApiPost.class));
      }
    }
    return current;
  }

  /** The broadcasts the user sent as manager, newest first: up to limit from offset. */
  public static DsApiResponse<List<DsApiBroadcastInfo>> getManagerBroadcasts(long userId, int offset, int limit) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      List<DsApiBroadcastInfo> page = new ArrayList<>();
      List<DsApiBroadcastInfo> sent = userId == store.broadcastManagerId ? store.broadcasts : new ArrayList<>();
      for (DsApiBroadcastInfo broadcast : sent.subList(Math.min(offset, sent.size()), Math.min(offset + limit, sent.size()))) {
        page.add(DsApiStore.copy(broadcast, DsApiBroadcastInfo.class));
      }
      return new DsApiResponse<>(page);
    }
  }

  /** The manager's report of the broadcast: its headline, recipient count, read confirmation request and posts. */
  public static DsApiResponse<DsApiBroadcastDetails> getBroadcastDetails(long broadcastId) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiBroadcastInfo broadcast = store.findBroadcast(broadcastId);
      if (broadcast == null) {
        return notFound("broadcast " + broadcastId);
      }
      DsApiBroadcastDetails details = new DsApiBroadcastDetails();
      details.id = broadcastId;
      details.headline = broadcast.headline;
      details.readConfirmationRequested = broadcast.readConfirmationRequested;
      details.posts = currentPosts(store, broadcast.posts);
      details.recipients = new DsApiBroadcastRecipientSummary();
      details.recipients.total = store.broadcastEngagement.getOrDefault(broadcastId, new DsApiStore.BroadcastEngagement()).recipients.size();
      return new DsApiResponse<>(DsApiStore.copy(details, DsApiBroadcastDetails.class));
    }
  }

  /**
   * A page of the broadcast's recipients (up to limit from offset) that have (true) or have not
   * (false) viewed it, acknowledged it, shared its post and viewed its post; null leaves one open.
   * total counts them all; next is the offset of the next page, 0 after the last.
   */
  public static DsApiResponse<DsApiBroadcastRecipientList> getBroadcastRecipients(long broadcastId, Boolean viewed,
      Boolean acknowledged, Boolean postShared, Boolean postViewed, int offset, int limit) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      if (store.findBroadcast(broadcastId) == null) {
        return notFound("broadcast " + broadcastId);
      }
      DsApiStore.BroadcastEngagement engagement = store.broadcastEngagement.getOrDefault(broadcastId, new DsApiStore.BroadcastEngagement());
      List<DsApiUserOverview> matching = new ArrayList<>();
      for (Long userId : engagement.recipients) {
        if (matches(viewed, engagement.viewed, userId) && matches(acknowledged, engagement.acknowledged, userId)
            && matches(postShared, engagement.postShared, userId) && matches(postViewed, engagement.postViewed, userId)) {
          matching.add(userOverview(store, userId));
        }
      }
      DsApiBroadcastRecipientList page = new DsApiBroadcastRecipientList();
      int start = Math.min(offset, matching.size());
      int end = Math.min(start + limit, matching.size());
      page.recipients = new ArrayList<>(matching.subList(start, end));
      page.total = matching.size();
      page.next = end < matching.size() ? end : 0;
      return new DsApiResponse<>(page);
    }
  }

  private static boolean matches(Boolean wanted, List<Long> userIds, Long userId) {
    return wanted == null || wanted == userIds.contains(userId);
  }

  /**
   * Type-ahead among the users of the divisions with the scope ids (all users when there are
   * none), as postTypeAhead answers it. A user search in a division the store lacks is not found.
   */
  public static DsApiResponse<DsApiTypeAhead> searchTypeAheadInScopes(List<Long> scopeIds, String query,
      DsApiEnums.SearchRequestType type, Object options, boolean a, boolean b, boolean c, Object d, boolean e, int limit, boolean f) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      if (type == DsApiEnums.SearchRequestType.User && scopeIds != null) {
        for (Long scopeId : scopeIds) {
          if (store.divisions.divisions.stream().noneMatch(division -> division.divisionId == scopeId)) {
            return notFound("division " + scopeId);
          }
        }
      }
      DsApiResponse<DsApiTypeAhead> response = postTypeAhead(query, type, options, a, b, c, d, e, Integer.MAX_VALUE, f);
      List<DsApiTypeAheadResult> inScope = new ArrayList<>();
      for (DsApiTypeAheadResult result : response.result.results) {
        if (inScope.size() < limit && (type != DsApiEnums.SearchRequestType.User || scopeIds == null || scopeIds.isEmpty()
            || inDivisions(store.findUser(Long.parseLong(result.id)), scopeIds))) {
          inScope.add(result);
        }
      }
      response.result.results = inScope;
      return response;
    }
  }

  private static boolean inDivisions(DsApiUser user, List<Long> divisionIds) {
    for (DsApiDivision division : user.divisions == null ? new ArrayList<DsApiDivision>() : user.divisions) {
      if (divisionIds.contains(division.divisionId)) {
        return true;
      }
    }
    return false;
  }

  // --- directory, notifications, settings, compliance ---

  /**
   * A page of the directory, sorted by last and first name: every user (no query), those whose last
   * name starts with the query (StartsWith), or those whose name holds it (no type); a query that
   * matches no one is answered NotFound.
   */
  public static DsApiResponse<DsApiDirectoryUsers> searchDirectory(String query, DsApiEnums.UserDirectorySearchType searchType,
      Integer offset, Integer displayLimit) {
    String q = query == null ? "" : query.toLowerCase(Locale.ROOT);
    List<DsApiDirectoryUser> found = new ArrayList<>();
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      for (DsApiDirectoryUser user : store.directoryUsers) {
        String last = nameOf(user.lastName);
        if (searchType == DsApiEnums.UserDirectorySearchType.StartsWith ? last.startsWith(q)
            : (nameOf(user.firstName) + " " + last).contains(q)) {
          found.add(user);
        }
      }
    }
    if (found.isEmpty() && !q.isEmpty()) {
      return notFound("users matching " + query);
    }
    found.sort((a, b) -> (nameOf(a.lastName) + "\n" + nameOf(a.firstName)).compareTo(nameOf(b.lastName) + "\n" + nameOf(b.firstName)));
    int from = Math.min(offset == null ? 0 : offset, found.size());
    int to = displayLimit == null ? found.size() : Math.min(from + displayLimit, found.size());
    DsApiDirectoryUsers page = new DsApiDirectoryUsers();
    page.users = found.subList(from, to);
    page.next = to < found.size() ? to : 0;
    return new DsApiResponse<>(DsApiStore.copy(page, DsApiDirectoryUsers.class));
  }

  private static String nameOf(String name) {
    return name == null ? "" : name.toLowerCase(Locale.ROOT);
  }

  /** Records the signed-in user's answer to the community's terms. */
  public static DsApiResponse<DsApiSuccess> postLoginCompliance(boolean agree) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      store.complianceConsents.put(store.currentUserId, agree);
    }
    return new DsApiResponse<>(new DsApiSuccess());
  }

  /**
   * The community's terms as a JSON object of texts when it asks for consent and the signed-in user
   * has not agreed; null otherwise.
   */
  public static DsApiResponse<String> getLoginCompliance() {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      boolean ask = store.complianceRequired && !Boolean.TRUE.equals(store.complianceConsents.get(store.currentUserId));
      return new DsApiResponse<>(ask ? DsApiStore.GSON.toJson(store.complianceTexts) : null);
    }
  }

  /**
   * A page of the user's notifications in the given states, in the store's order (newest first), without those dismissed:
   * the first page, the page after afterId or the page before beforeId. The cursors hold the first
   * and last ids of the page where more notifications lie before or after it, else 0.
   */
  public static DsApiResponse<DsApiUserNotifications> getUserNotifications(Long userId,
      List<DsApiEnums.UserNotificationState> states, Long afterId, Long beforeId, int pageSize) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      List<DsApiUserNotification> all = new ArrayList<>();
      for (DsApiUserNotification notification : store.notifications) {
        if (states == null || states.contains(DsApiStore.stateOf(notification))) {
          all.add(notification);
        }
      }
      int from = 0;
      int to = all.size();
      if (afterId != null) {
        from = DsApiStore.indexOfNotification(all, afterId) + 1;
        to = Math.min(all.size(), from + pageSize);
      } else if (beforeId != null) {
        to = Math.max(0, DsApiStore.indexOfNotification(all, beforeId));
        from = Math.max(0, to - pageSize);
      } else {
        to = Math.min(all.size(), pageSize);
      }
      DsApiUserNotifications page = new DsApiUserNotifications();
      page.notifications = new ArrayList<>();
      for (DsApiUserNotification notification : all.subList(from, Math.max(from, to))) {
        if (!store.dismissedNotificationIds.contains(notification.notificationIds.get(0))) {
          page.notifications.add(DsApiStore.copy(notification, DsApiUserNotification.class));
        }
      }
      page.cursors = new DsApiCursors();
      page.cursors.beforeId = from > 0 && to > from ? all.get(from).notificationIds.get(0) : 0;
      page.cursors.afterId = to < all.size() && to > from ? all.get(to - 1).notificationIds.get(0) : 0;
      return new DsApiResponse<>(page);
    }
  }

  public static DsApiResponse<DsApiUserNotification> getUserNotification(Long notificationId, Long userId) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiUserNotification notification = store.findNotification(notificationId);
      return notification == null ? notFound("notification " + notificationId)
          : new DsApiResponse<>(DsApiStore.copy(notification, DsApiUserNotification.class));
    }
  }

  /**
   * The ids of the notifications still open, grouped by priority: neither dismissed nor
   * acknowledged, or acknowledged but urgent and still waiting for the read confirmation.
   */
  public static DsApiResponse<DsApiUserNotificationsSummary> getUserNotificationsSummary(Long userId) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiUserNotificationsSummary summary = new DsApiUserNotificationsSummary();
      summary.notifications = new ArrayList<>();
      for (DsApiUserNotification notification : store.notifications) {
        boolean open = notification.readConfirmationDate == null && (notification.groupedReadDate == null
            || notification.readConfirmationRequested && notification.priority == DsApiEnums.UserNotificationPriorityEnum.Urgent);
        if (!open) {
          continue;
        }
        DsApiUserNotificationsPrioritySummary group = null;
        for (DsApiUserNotificationsPrioritySummary have : summary.notifications) {
          if (have.priority == notification.priority) {
            group = have;
          }
        }
        if (group == null) {
          group = new DsApiUserNotificationsPrioritySummary();
          group.priority = notification.priority;
          group.ids = new ArrayList<>();
          summary.notifications.add(group);
        }
        group.ids.add(notification.notificationIds.get(0));
      }
      return new DsApiResponse<>(summary);
    }
  }

  /** Dismissing confirms that the notifications were read and takes them off the user's list. */
  public static DsApiResponse<DsApiSuccess> dismissUserNotifications(Long userId, List<Long> notificationIds) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      List<DsApiUserNotification> found = new ArrayList<>();
      for (Long id : notificationIds) {
        DsApiUserNotification notification = store.findNotification(id);
        if (notification == null) {
          return notFound("notification " + id);
        }
        found.add(notification);
      }
      for (DsApiUserNotification notification : found) {
        if (notification.readConfirmationDate == null) {
          notification.readConfirmationDate = new Date();
        }
        store.dismissedNotificationIds.addAll(notification.notificationIds);
        if (notification.broadcast != null) {
          store.recordEngagement(notification.broadcast.broadcastId, true);
        }
      }
      return new DsApiResponse<>(new DsApiSuccess());
    }
  }

  /** Acknowledges the broadcast of the id: the notifications that carry it are dismissed, else its engagement recorded. */
  public static DsApiResponse<DsApiSuccess> dismissUserNotification(Long broadcastId, Long userId) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      if (store.findBroadcast(broadcastId) == null) {
        return notFound("broadcast " + broadcastId);
      }
      List<Long> ids = new ArrayList<>();
      for (DsApiUserNotification notification : store.notifications) {
        if (notification.broadcast != null && notification.broadcast.broadcastId == broadcastId) {
          ids.add(notification.notificationIds.get(0));
        }
      }
      if (ids.isEmpty()) {
        store.recordEngagement(broadcastId, true);
        return new DsApiResponse<>(new DsApiSuccess());
      }
      return dismissUserNotifications(userId, ids);
    }
  }

  /** Acknowledging marks the notifications seen (grouped read); the source is recorded with them. */
  public static DsApiResponse<DsApiSuccess> acknowledgeUserNotifications(Long userId, List<Long> notificationIds,
      Long broadcastId, DsApiEnums.NotificationActionSource source) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      for (Long id : notificationIds) {
        if (store.findNotification(id) == null) {
          return notFound("notification " + id);
        }
      }
      for (Long id : notificationIds) {
        DsApiUserNotification notification = store.findNotification(id);
        if (notification.groupedReadDate == null) {
          notification.groupedReadDate = new Date();
          store.acknowledgements.put(id, source);
        }
      }
      return new DsApiResponse<>(new DsApiSuccess());
    }
  }

  /** Dismissing a broadcast marks it read: the notifications that carry it are marked seen. */
  public static DsApiResponse<DsApiSuccess> dismissBroadcast(long broadcastId, Long userId) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      store.readBroadcastIds.add(broadcastId);
      store.recordEngagement(broadcastId, false);
      for (DsApiUserNotification notification : store.notifications) {
        if (notification.broadcast != null && notification.broadcast.broadcastId == broadcastId
            && notification.groupedReadDate == null) {
          notification.groupedReadDate = new Date();
        }
      }
      return new DsApiResponse<>(new DsApiSuccess());
    }
  }

  public static DsApiResponse<DsApiUserNotificationPreferences> getUserNotificationPreferences(long userId) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      DsApiUserNotificationPreferences preferences = new DsApiUserNotificationPreferences();
      preferences.preferences = store.notificationPreferences;
      return new DsApiResponse<>(DsApiStore.copy(preferences, DsApiUserNotificationPreferences.class));
    }
  }

  /**
   * Switches the preferences named in the map (id to enabled) and answers all preferences. The
   * other settings the call takes are not used by the app (always null).
   */
  public static DsApiResponse<DsApiUserNotificationPreferences> postUserNotificationPreferences(long userId,
      Map<String, Boolean> preferences, Object... otherSettings) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      for (String id : preferences.keySet()) {
        if (store.findNotificationPreference(id) == null) {
          return notFound("notification preference " + id);
        }
      }
      for (Map.Entry<String, Boolean> entry : preferences.entrySet()) {
        store.findNotificationPreference(entry.getKey()).enabled = entry.getValue();
      }
      return getUserNotificationPreferences(userId);
    }
  }

  private static <T> DsApiResponse<T> notFound(String what) {
    return new DsApiResponse<>(new DsApiError("NotFound", "No such " + what));
  }

  // --- surveys ---
}
