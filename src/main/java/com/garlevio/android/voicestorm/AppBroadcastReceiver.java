package com.garlevio.android.voicestorm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the app's in-app broadcasts (sent through LocalBroadcastManager with ACTION).
 */
public class AppBroadcastReceiver extends BroadcastReceiver {
  public static final String ACTION = "com.garlevio.android.voicestorm.APP_BROADCAST";

  @Override
  public void onReceive(Context context, Intent intent) {
  }
}
