/*
 * Stand-in for the maker's server: the one in-process store behind every API call of this stand-in
 * library. It is loaded on first use from the seed data (stubs/resources/dsapi-seed/*.json, one file
 * per part of the app, merged: arrays under the same key are joined); every write call changes it,
 * so later reads return the change. reset() drops it, so the next call loads the seed again.
 */
package com.garlevio.dsapi.v1;

import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.garlevio.dsapi.v1.type.DsApiCommunity;
import com.garlevio.dsapi.v1.type.DsApiCommunitySettings;
import com.garlevio.dsapi.v1.type.DsApiCustomLinks;
import com.garlevio.dsapi.v1.type.DsApiCustomPageSections;
import com.garlevio.dsapi.v1.type.DsApiDirectoryUser;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiDivisions;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiLeaderboard;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardUser;
import com.garlevio.dsapi.v1.type.DsApiNewsletter;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiProfileQuestion;
import com.garlevio.dsapi.v1.type.DsApiProvider;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;
import com.garlevio.dsapi.v1.type.DsApiTargetDefinitionInfo;
import com.garlevio.dsapi.v1.type.DsApiTargetInfo;
import com.garlevio.dsapi.v1.type.DsApiTimeZone;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationPreference;
import com.garlevio.dsapi.v1.type.DsApiUserPermissions;
import com.garlevio.dsapi.v1.type.DsApiUserQuestionAnswerUpdate;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DsApiStore {
  static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssX").create();

  public DsApiCommunity community;
  public long currentUserId;
  public boolean signedIn = true;
  public List<DsApiUser> users = new ArrayList<>();
  public DsApiCommunitySettings communitySettings = new DsApiCommunitySettings();
  /** The providers' configuration by channel type name. */
  public Map<String, DsApiProvider> providers = new HashMap<>();
  /** What the signed-in user may do. */
  public DsApiUserPermissions permissions = new DsApiUserPermissions();

  // --- feed ---
  /** The community's feed categories; isSubscribed tells the signed-in user's subscriptions. */
  public List<DsApiCategory> categories = new ArrayList<>();
  public boolean enableCategorySubscription;
  public long landingPageDefaultCategory;
  /** The posts, in feed order; a post is in the feeds of the categories it lists. Its user flags are the signed-in user's. */
  public List<DsApiPost> posts = new ArrayList<>();
  /** The ids of the signed-in user's saved posts (marked isBookmarkedByUser), the latest saved first. */
  public List<String> bookmarks = new ArrayList<>();
  /** The media view events reported for each post, in order. */
  public Map<String, List<DsApiEnums.MediaViewEventTypeEnum>> mediaViewEvents = new HashMap<>();
  /** The community's custom links: the menu's and the feed's quick links. */
  public DsApiCustomLinks customLinks;
  /** The custom pages by URL; a carousel's posts are named by their ids. */
  public Map<String, DsApiCustomPageSections> customPages = new HashMap<>();
  /** The results of the posts' surveys, by survey id. */
  public Map<Long, DsApiSurveyResults> surveyResults = new HashMap<>();

  public DsApiCategory findCategory(long categoryId) {
    for (DsApiCategory category : categories) {
      if (category.id == categoryId) {
        return category;
      }
    }
    return null;
  }

  public DsApiPost findPost(String postId) {
    for (DsApiPost post : posts) {
      if (post.postId.equals(postId)) {
        return post;
      }
    }
    return null;
  }

  public DsApiSurveyWithAnswers findSurvey(long surveyId) {
    for (DsApiPost post : posts) {
      if (post.survey != null && post.survey.id == surveyId) {
        return post.survey;
      }
    }
    for (DsApiBroadcastInfo broadcast : broadcasts) {
      if (broadcast.survey != null && broadcast.survey.id == surveyId) {
        return broadcast.survey;
      }
    }
    return null;
  }

  // --- full post and sharing ---
  /** The network (community) of the session. */
  public long networkId;
  /** Each user's sharing channels, by user id. */
  public Map<Long, List<DsApiUserChannel>> userChannels = new HashMap<>();
  /** The shares scheduled on the signed-in user's channels, in the order they were asked for. */
  public List<ChannelShare> scheduledShares = new ArrayList<>();
  /** The reactions made through the signed-in user's channels on the posts' own networks. */
  public List<ChannelShare> providerReactions = new ArrayList<>();

  /** A post's text on one of the user's channels at a time; a reaction there when reaction is set. */
  public static class ChannelShare {
    public String postId;
    public long userChannelId;
    public String text;
    public Date date;
    public DsApiEnums.ProviderReactionTypeEnum reaction;

    ChannelShare(String postId, long userChannelId, String text, Date date, DsApiEnums.ProviderReactionTypeEnum reaction) {
      this.postId = postId;
      this.userChannelId = userChannelId;
      this.text = text;
      this.date = date;
      this.reaction = reaction;
    }
  }

  /** The signed-in user's channel. */
  public DsApiUserChannel findUserChannel(long userChannelId) {
    for (DsApiUserChannel channel : userChannels.getOrDefault(currentUserId, new ArrayList<>())) {
      if (channel.userChannelId == userChannelId) {
        return channel;
      }
    }
    return null;
  }

  // --- discussions ---
  /**
   * The comments of all discussions; a reply names its top comment in parentCommentId, a comment's
   * creatorInfo names one of users by userId. A deleted comment stays, marked MemberDeleted.
   */
  public List<DsApiDiscussionComment> comments = new ArrayList<>();
  /** Who liked each post, by post id: user ids, the latest first. */
  public Map<String, List<Long>> postLikes = new HashMap<>();
  /** Who liked each comment, by comment id: user ids, the latest first. */
  public Map<Long, List<Long>> commentLikes = new HashMap<>();
  /** How many times each post's discussion was viewed, by post id. */
  public Map<String, Integer> discussionViews = new HashMap<>();

  public DsApiDiscussionComment findComment(String postId, long commentId) {
    for (DsApiDiscussionComment comment : comments) {
      if (comment.commentId == commentId && comment.postId.equals(postId)) {
        return comment;
      }
    }
    return null;
  }

  // --- profile and divisions ---
  public Map<Long, byte[]> profileImages = new HashMap<>();
  public DsApiDivisions divisions;
  /** The community's profile questions with their answer options. */
  public List<DsApiProfileQuestion> profileQuestions = new ArrayList<>();
  /** Each user's answers by user id: the chosen options (with the text of a free-text answer). */
  public Map<Long, List<DsApiUserQuestionAnswerUpdate>> profileAnswers = new HashMap<>();
  /** The target definitions; each node of their trees names its definition. */
  public List<DsApiTargetDefinitionInfo> targetDefinitions = new ArrayList<>();
  /** The ids of the targets each user belongs to, by user id. */
  public Map<Long, List<Long>> userTargets = new HashMap<>();
  public List<DsApiTimeZone> timeZones = new ArrayList<>();

  /** A user by id: one of users, else a directory user as a user; null when there is none. */
  public DsApiUser findProfileUser(long userId) {
    DsApiUser user = findUser(userId);
    if (user != null) {
      return user;
    }
    for (DsApiDirectoryUser directoryUser : directoryUsers) {
      if (directoryUser.userId == userId) {
        user = new DsApiUser();
        user.id = userId;
        user.firstName = directoryUser.firstName;
        user.lastName = directoryUser.lastName;
        user.email = directoryUser.email;
        user.details = directoryUser.details;
        user.profilePictureImages = directoryUser.profilePictureImages;
        return user;
      }
    }
    return null;
  }

  /** The target of the id in the definitions' trees; null when there is none. */
  public DsApiTargetInfo findTarget(long targetId) {
    for (DsApiTargetDefinitionInfo definition : targetDefinitions) {
      DsApiTargetInfo target = findTarget(definition.childTargets, targetId);
      if (target != null) {
        return target;
      }
    }
    return null;
  }

  private static DsApiTargetInfo findTarget(List<DsApiTargetInfo> targets, long targetId) {
    if (targets == null) {
      return null;
    }
    for (DsApiTargetInfo target : targets) {
      DsApiTargetInfo found = target.id == targetId ? target : findTarget(target.childTargets, targetId);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  // --- leaderboards ---
  public List<DsApiLeaderboard> leaderboards = new ArrayList<>();
  /** Each leaderboard's ranked users, by leaderboard id; an entry's user names one of users by id. */
  public Map<Long, List<DsApiLeaderboardUser>> leaderboardRankings = new HashMap<>();

  // --- broadcasts ---
  /** The broadcasts, newest first, all sent by the manager broadcastManagerId; a survey broadcast holds its survey. */
  public List<DsApiBroadcastInfo> broadcasts = new ArrayList<>();
  public long broadcastManagerId;
  /** The newsletters broadcasts point to (DsApiBroadcastNewsletter.newsletterId is a newsletter's id). */
  public List<DsApiNewsletter> newsletters = new ArrayList<>();
  /** Each broadcast's recipients by broadcast id, and which of them have done what. */
  public Map<Long, BroadcastEngagement> broadcastEngagement = new HashMap<>();

  /** The ids of a broadcast's recipients, and of those who viewed it, acknowledged it, viewed its post and shared it. */
  public static class BroadcastEngagement {
    public List<Long> recipients = new ArrayList<>();
    public List<Long> viewed = new ArrayList<>();
    public List<Long> acknowledged = new ArrayList<>();
    public List<Long> postViewed = new ArrayList<>();
    public List<Long> postShared = new ArrayList<>();
  }

  public DsApiBroadcastInfo findBroadcast(long broadcastId) {
    for (DsApiBroadcastInfo broadcast : broadcasts) {
      if (broadcast.id == broadcastId) {
        return broadcast;
      }
    }
    return null;
  }

  /** The signed-in user, when a recipient of the broadcast, has viewed (or acknowledged) it: recorded once. */
  void recordEngagement(long broadcastId, boolean acknowledged) {
    BroadcastEngagement engagement = broadcastEngagement.get(broadcastId);
    if (engagement != null && engagement.recipients.contains(currentUserId)) {
      List<Long> userIds = acknowledged ? engagement.acknowledged : engagement.viewed;
      if (!userIds.contains(currentUserId)) {
        userIds.add(currentUserId);
      }
    }
  }

  // --- directory, notifications, settings, compliance ---
  public List<DsApiDirectoryUser> directoryUsers = new ArrayList<>();
  public DsApiSettings settings;
  /** Whether the community asks each user's consent to its terms (complianceTexts) at sign-in. */
  public boolean complianceRequired;
  public Map<String, String> complianceTexts;
  /** Each user's answer to the terms: true agreed, false declined, absent not asked yet. */
  public Map<Long, Boolean> complianceConsents = new HashMap<>();

  /** The signed-in user's notifications, newest first. */
  public List<DsApiUserNotification> notifications = new ArrayList<>();
  /** How each acknowledged notification id was acknowledged. */
  public Map<Long, DsApiEnums.NotificationActionSource> acknowledgements = new HashMap<>();
  public Set<Long> readBroadcastIds = new HashSet<>();
  /** The notification ids the user dismissed: off the user's list. */
  public Set<Long> dismissedNotificationIds = new HashSet<>();
  public List<DsApiUserNotificationPreference> notificationPreferences = new ArrayList<>();

  public DsApiUserNotification findNotification(Long notificationId) {
    int index = indexOfNotification(notifications, notificationId);
    return index < 0 ? null : notifications.get(index);
  }

  /** The index of the notification with the id among its ids, -1 when none. */
  static int indexOfNotification(List<DsApiUserNotification> list, Long notificationId) {
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i).notificationIds.contains(notificationId)) {
        return i;
      }
    }
    return -1;
  }

  /** New until seen (grouped read), Read when seen, Acknowledged once its reading is confirmed. */
  static DsApiEnums.UserNotificationState stateOf(DsApiUserNotification notification) {
    return notification.readConfirmationDate != null ? DsApiEnums.UserNotificationState.Acknowledged
        : notification.groupedReadDate != null ? DsApiEnums.UserNotificationState.Read
        : DsApiEnums.UserNotificationState.New;
  }

  public DsApiUserNotificationPreference findNotificationPreference(String id) {
    for (DsApiUserNotificationPreference preference : notificationPreferences) {
      if (preference.id.equals(id)) {
        return preference;
      }
    }
    return null;
  }

  // --- surveys ---

  private static final String[] SEED_PARTS = {
      "core", "feed", "post", "discussions", "profile", "leaderboard", "broadcast", "directory", "survey"};

  private static DsApiStore instance;

  public static synchronized DsApiStore get() {
    if (instance == null) {
      JsonObject seed = new JsonObject();
      for (String part : SEED_PARTS) {
        InputStream in = DsApiStore.class.getResourceAsStream("/dsapi-seed/" + part + ".json");
        if (in == null) {
          continue;
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
          for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
            JsonElement have = seed.get(entry.getKey());
            if (have != null && have.isJsonArray() && entry.getValue().isJsonArray()) {
              have.getAsJsonArray().addAll(entry.getValue().getAsJsonArray());
            } else {
              seed.add(entry.getKey(), entry.getValue());
            }
          }
        } catch (IOException e) {
          throw new IllegalStateException("cannot read the seed data " + part, e);
        }
      }
      instance = GSON.fromJson(seed, DsApiStore.class);
    }
    return instance;
  }

  public static synchronized void reset() {
    instance = null;
    ApiConfigManager.reset();
    DsApiCurrentUser.reset();
  }

  /** A deep copy, so that what a caller keeps does not change with the store, as over a network. */
  static <T> T copy(T value, Class<T> type) {
    return value == null ? null : GSON.fromJson(GSON.toJson(value), type);
  }

  public DsApiUser findUser(long userId) {
    for (DsApiUser user : users) {
      if (user.id == userId) {
        return user;
      }
    }
    return null;
  }
}
