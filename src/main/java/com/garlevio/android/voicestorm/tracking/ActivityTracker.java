package com.garlevio.android.voicestorm.tracking;

import android.content.Intent;
import android.os.SystemClock;

import com.garlevio.android.voicestorm.Analytics;

/**
 * Tracks the user's session while the app is in the foreground and logs it through Analytics.
 */
public class ActivityTracker {
  private static final ActivityTracker INSTANCE = new ActivityTracker();

  private long sessionStart;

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

  public void stop() {
    if (sessionStart != 0) {
      Analytics.logEvent("SessionEnded", "seconds", String.valueOf((SystemClock.elapsedRealtime() - sessionStart) / 1000));
      sessionStart = 0;
    }
  }
}
