/*
 * Carries an urgent notification's id inside the app: showUrgentNotification sends a local
 * broadcast with ACTION and the id, and onReceive turns any intent carrying that id into a start
 * of the popup activity, passing the id along as a long.
 */
package com.garlevio.android.voicestorm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garlevio.android.voicestorm.broadcast.BroadcastPopupActivity;

/**
 * Receives the app's in-app broadcasts (sent through LocalBroadcastManager with ACTION): an urgent
 * notification's id brings up the urgent-broadcast popup.
 */
public class AppBroadcastReceiver extends BroadcastReceiver {
  public static final String ACTION = "com.garlevio.android.voicestorm.APP_BROADCAST";
  static final String EXTRA_NOTIFICATION_ID = "com.garlevio.android.voicestorm.NotificationId";

  /** Announces the urgent notification in the app; the receiver shows it in the popup. */
  public static void showUrgentNotification(Context context, Long notificationId) {
    // The boxed Long goes in as a serializable extra, and getLongExtra still reads it back as a
    // long; a null id still sets the extra, and the popup then gets -1, getLongExtra's default.
    LocalBroadcastManager.getInstance(context)
        .sendBroadcast(new Intent(ACTION).putExtra(EXTRA_NOTIFICATION_ID, notificationId));
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // NEW_TASK is needed because the receiving context need not be an activity, and starting an
    // activity from a non-activity context requires it.
    if (intent.hasExtra(EXTRA_NOTIFICATION_ID)) {
      // the popup is single-top: one already showing gets the id in onNewIntent and queues it
      context.startActivity(new Intent(context, BroadcastPopupActivity.class)
          .putExtra(EXTRA_NOTIFICATION_ID, intent.getLongExtra(EXTRA_NOTIFICATION_ID, -1))
          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
  }
}
