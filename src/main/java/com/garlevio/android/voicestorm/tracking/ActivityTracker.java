/*
 * Keeps one shared instance with two timestamps from SystemClock.elapsedRealtime(): one for the
 * session and one for the post being read. start and stop bracket a session and log its length in
 * seconds. startTracking and stopTracking bracket one post and report its view and reading time.
 * Because the clock counts time since boot, durations are unaffected when the wall-clock time is
 * changed.
 */
package com.garlevio.android.voicestorm.tracking;

import android.content.Intent;
import android.os.SystemClock;

import com.garlevio.android.voicestorm.Analytics;
import com.garlevio.android.voicestorm.jobs.PostViewedJob;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;

/**
 * Tracks the user's session while the app is in the foreground and logs it through Analytics.
 */
public class ActivityTracker {
  private static final ActivityTracker INSTANCE = new ActivityTracker();

  /**
   * Zero means no session is running. isTracking and stop both rely on this.
   */
  private long sessionStart;
  /**
   * There is only one slot, so a second startTracking before stopTracking restarts the timing.
   */
  private long postStart;

  public static ActivityTracker getInstance() {
    return INSTANCE;
  }

  public boolean isTracking() {
    return sessionStart != 0;
  }

  public void start(Intent intent) {
    sessionStart = SystemClock.elapsedRealtime();
    Analytics.logEvent("SessionStarted", "source", intent == null ? null : intent.getAction());
  }

  /** The feed was shown. */
  public void onFeedDisplayed() {
    Analytics.logEvent("FeedDisplayed");
  }

  /** A post is being read; its view is reported at once. */
  public void startTracking(DsApiPost post, DsApiEnums.UserActivityReasonEnum reason, String activityId) {
    postStart = SystemClock.elapsedRealtime();
    // A missing reason is reported as Organic.
    PostViewedJob.enqueue(post.postId, reason != null ? reason : DsApiEnums.UserActivityReasonEnum.Organic, activityId);
  }

  /** The post is no longer read: how long it was is logged. */
  public void stopTracking(DsApiPost post) {
    // Integer division drops the fraction. For example, 2999 ms is logged as "2". The post
    // argument is not used here.
    Analytics.logEvent("PostRead", "seconds", String.valueOf((SystemClock.elapsedRealtime() - postStart) / 1000));
  }

  public void stop() {
    if (sessionStart != 0) {
      Analytics.logEvent("SessionEnded", "seconds", String.valueOf((SystemClock.elapsedRealtime() - sessionStart) / 1000));
      // The field is reset, so a second stop logs nothing.
      sessionStart = 0;
    }
  }
}
