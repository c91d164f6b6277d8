/*
 * Maps each destination to a fully qualified activity class name built from one package prefix.
 * Every public entry point builds its intent through the private createIntent, which targets that
 * class by name and adds the extras. navigate and openUserProfile then start it through start,
 * which adds a new task when the context is not an activity. Intent extra keys use the same
 * prefix.
 */
package com.garlevio.android.voicestorm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts the app's screens by destination. Each destination names its activity class, which is
 * started by name.
 */
public final class ActivityNavigator {
  /**
   * Ends with a dot so that relative names such as "feed.BookmarksActivity" join to it directly.
   */
  private static final String PACKAGE = "com.garlevio.android.voicestorm.";
  private static final String SHARE_ACTIVITY = PACKAGE + "sharepost.SharePostActivity";
  private static final String PROFILE_ACTIVITY = PACKAGE + "profile.ProfileActivity";

  private ActivityNavigator() {}

  /** The screens started by destination, with their activities. */
  public enum ActivityDestination {
    AddChannel("channel.AddChannelActivity"),
    Bookmark("feed.BookmarksActivity"),
    Categories("feed.CategoriesActivity"),
    Channels("channel.ChannelsActivity"),
    ImageCrop("profile.ImageCropActivity"),
    Leaderboard("leaderboard.LeaderBoardRankActivity"),
    ManageFeedActivity("subscriptions.ManageFeedActivity"),
    ManagerBroadcastReport("broadcast.ManagerBroadcastReportActivity"),
    Notifications("notification.NotificationsActivity"),
    SubmitPost("submit.SubmitPostActivity"),
    SurveyQuestion("survey.SurveyQuestionsActivity"),
    SurveyWelcome("survey.SurveyWelcomeActivity"),
    ViewBroadcastDetail("broadcast.ViewBroadcastDetailActivity"),
    ViewDiscussions("discussions.ViewDiscussionsActivity"),
    ViewNewsletter("broadcast.ViewNewsletterActivity"),
    ViewPostFull("viewpost.ViewPostFullActivity");

    /** The fully qualified name of the destination's activity. */
    public final String activityClassName;

    ActivityDestination(String activityClass) {
      // For example, Bookmark becomes "com.garlevio.android.voicestorm.feed.BookmarksActivity".
      // The class is named only as a string, so a renamed activity shows up only when it is
      // started.
      this.activityClassName = PACKAGE + activityClass;
    }
  }

  /** An intent for the destination with the extras (may be null) and intent flags. */
  public static Intent createIntent(Context context, ActivityDestination destination, Bundle extras, int flags) {
    // Only builds the intent; the caller starts it. Because start is not used,
    // FLAG_ACTIVITY_NEW_TASK is not added here even for a non-activity context.
    return createIntent(context, destination.activityClassName, extras).addFlags(flags);
  }

  /** Starts the destination with the extras (may be null). */
  public static void navigate(Context context, ActivityDestination destination, Bundle extras) {
    start(context, createIntent(context, destination.activityClassName, extras));
  }

  /**
   * The screen has acted on the extras it was opened with: the one-time request among them (the
   * comment of a notification to highlight) is taken out, so a screen built again from them (after a
   * rotation) does not repeat it.
   */
  public static void processExtras(Bundle extras) {
    // The key is the package prefix plus the name, in the same style as the other extras. Removing
    // it when it is absent changes nothing.
    extras.remove(PACKAGE + "NotificationForCommentId");
  }

  /** An intent for the share composer with the extras. */
  public static Intent createShareIntent(Context context, Bundle extras) {
    return createIntent(context, SHARE_ACTIVITY, extras);
  }

  /** Shows the profile of the user. */
  public static void openUserProfile(Context context, long userId) {
    Bundle extras = new Bundle();
    // This literal equals PACKAGE + "UserId".
    extras.putLong("com.garlevio.android.voicestorm.UserId", userId);
    start(context, createIntent(context, PROFILE_ACTIVITY, extras));
  }

  private static Intent createIntent(Context context, String activityClassName, Bundle extras) {
    // setClassName with a Context uses that context's package, so the named class must belong to
    // this app.
    Intent intent = new Intent().setClassName(context, activityClassName);
    if (extras != null) {
      intent.putExtras(extras);
    }
    return intent;
  }

  private static void start(Context context, Intent intent) {
    // The platform requires a new task when an activity is started from a context that is not an
    // activity, such as the application.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }
}
