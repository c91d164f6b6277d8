/*
 * Wraps a DsApiBroadcastInfo in a class that create chooses. Survey broadcasts get
 * SurveyArticleBroadcast, broadcasts with posts get PostArticleBroadcast, and all others get the
 * base class. The base reads the headline, message and images straight from the info and has no
 * body or link, while the post form takes its body and link from the first post. Model adds a
 * survey and falls back to the survey's title, description and images when there is no info.
 * update swaps the info in place, so a holder keeps one object as the data refreshes.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.content.Context;

import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;

import java.util.Map;

/**
 * A broadcast as BroadcastDetailView shows it: an article (headline, message, image), a post
 * broadcast or a survey broadcast. Model is the survey form, which a survey shown on its own (no
 * broadcast info) also takes.
 */
public class ArticleBroadcast {
  /**
   * This is null only for a Model built with the one-argument constructor; Model's overrides then
   * turn to the survey instead.
   */
  protected DsApiBroadcastInfo info;

  /**
   * The context is not kept.
   */
  ArticleBroadcast(Context context, DsApiBroadcastInfo info) {
    this.info = info;
  }

  /** The form that fits the broadcast: a survey broadcast, a post broadcast or an article. */
  public static ArticleBroadcast create(Context context, DsApiBroadcastInfo info) {
    // A survey takes precedence over posts, so a broadcast with both becomes a survey broadcast.
    if (info.survey != null) {
      return new SurveyArticleBroadcast(context, info);
    }
    // An empty post list counts as no posts, which keeps getPost's index 0 in range.
    if (info.posts != null && !info.posts.isEmpty()) {
      return new PostArticleBroadcast(context, info);
    }
    return new ArticleBroadcast(context, info);
  }

  /**
   * Only the data changes, not the subclass: a broadcast that gains a survey after create keeps
   * the form it was first given.
   */
  public void update(DsApiBroadcastInfo info) {
    this.info = info;
  }

  public DsApiBroadcastInfo getInfo() {
    return info;
  }

  public boolean isRead() {
    return info != null && info.isRead;
  }

  /** A read confirmation is asked for and not given yet. */
  public boolean requiresAcknowledgement() {
    return info != null && info.readConfirmationRequested && info.readConfirmationDate == null;
  }

  /**
   * Returns null when there is no info, the same way the other null-safe getters fall back.
   */
  public DsApiEnums.UserNotificationPriorityEnum getPriority() {
    return info != null ? info.getPriority() : null;
  }

  public CharSequence getTitle() {
    return DisplayUtils.formatText(info.headline);
  }

  public CharSequence getDescription() {
    return DisplayUtils.formatText(info.customMessage);
  }

  public Map<String, DsApiImageInfo> getImages() {
    return info.images;
  }

  /** The text of what the broadcast carries (its post's); null for an article. */
  public CharSequence getBody() {
    return null;
  }

  /** The link of what the broadcast carries (its post's); null for an article. */
  public String getLink() {
    return null;
  }

  /** A survey with what shows it: the broadcast's headline, message and image, else the survey's own. */
  public static class Model extends ArticleBroadcast {
    private DsApiSurveyWithAnswers survey;

    public Model(Context context) {
      super(context, null);
    }

    Model(Context context, DsApiBroadcastInfo info) {
      super(context, info);
    }

    public void setSurvey(DsApiSurveyWithAnswers survey) {
      this.survey = survey;
    }

    public DsApiSurveyWithAnswers getSurvey() {
      return survey;
    }

    @Override
    public CharSequence getTitle() {
      // Whether info is present decides the source, not whether its headline is set.
      return info != null ? super.getTitle() : DisplayUtils.formatText(survey.title);
    }

    @Override
    public CharSequence getDescription() {
      return info != null ? super.getDescription() : DisplayUtils.formatText(survey.description);
    }

    @Override
    public Map<String, DsApiImageInfo> getImages() {
      // Unlike the title and description, images fall back field by field: a broadcast with no
      // image map shows the survey's images, and null is returned only when neither has any.
      return info != null && info.images != null ? info.images : survey != null ? survey.images : null;
    }
  }

  public static class SurveyArticleBroadcast extends Model {
    SurveyArticleBroadcast(Context context, DsApiBroadcastInfo info) {
      super(context, info);
    }

    /**
     * The id is read from the broadcast's own survey, not from any survey set through setSurvey.
     */
    public long getSurveyId() {
      return info.survey.id;
    }
  }

  public static class PostArticleBroadcast extends ArticleBroadcast {
    PostArticleBroadcast(Context context, DsApiBroadcastInfo info) {
      super(context, info);
    }

    public DsApiPost getPost() {
      // Always the first post; create makes this class only when the list is non-empty.
      return info.posts.get(0);
    }

    /** The post opens in full (not excluded by its approval, not a live stream). */
    public boolean canOpenPost() {
      DsApiPost post = getPost();
      return post.getApprovalState() != DsApiEnums.ApprovalStateEnum.Excluded && !post.isLiveStream;
    }

    @Override
    public CharSequence getBody() {
      return DisplayUtils.formatText(getPost().description);
    }

    @Override
    public String getLink() {
      return getPost().cleanPermaLink;
    }
  }
}
