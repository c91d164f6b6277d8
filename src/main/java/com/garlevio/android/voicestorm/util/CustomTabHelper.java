/*
 * Opens links in Chrome Custom Tabs in one of two ways. The static openUrl launches right away
 * from the application context. An instance instead binds to the default browser's custom tabs
 * service; once connected it warms the browser up and creates a session. Tabs built with
 * newIntentBuilder then belong to that session. Call bind before newIntentBuilder, and call unbind
 * with the same context when done.
 */
package com.garlevio.android.voicestorm.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import com.garlevio.android.voicestorm.VoiceStormApp;

/**
 * Opens web links in a custom tab. Either at once (openUrl(String)), or through a connection to the
 * browser's custom tabs service that the caller binds and unbinds, so the tab opens in a session.
 */
public class CustomTabHelper {
  private final CustomTabsCallback callback;
  private CustomTabsServiceConnection connection;
  private CustomTabsSession session;

  /** Opens the link in a custom tab of the default browser, from the application context. */
  public static void openUrl(String url) {
    CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
    // The application context is not an activity, so starting an activity from it needs NEW_TASK.
    intent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.launchUrl(VoiceStormApp.getInstance(), Uri.parse(url));
  }

  /** The callback (may be null) hears the session's navigation events. */
  public CustomTabHelper(CustomTabsCallback callback) {
    this.callback = callback;
  }

  /** Connects to the custom tabs service of a browser that has one; false when none has. */
  public boolean bind(Context context) {
    // Returns null when no installed browser supports custom tabs.
    String packageName = CustomTabsClient.getPackageName(context, null);
    if (packageName == null) {
      return false;
    }
    connection = new CustomTabsServiceConnection() {
      @Override
      public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        client.warmup(0);
        // The session arrives asynchronously. Until this runs, and after a disconnect, session is
        // null.
        session = client.newSession(callback);
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
        session = null;
      }
    };
    if (!CustomTabsClient.bindCustomTabsService(context, packageName, connection)) {
      // Clears the connection after a failed bind, so unbind never tries to unbind a service that
      // was never bound.
      connection = null;
      return false;
    }
    return true;
  }

  public void unbind(Context context) {
    if (connection != null) {
      context.unbindService(connection);
      connection = null;
      // Drops the session, so later builders no longer attach tabs to a service that has been
      // released.
      session = null;
    }
  }

  /** A builder for a tab in this helper's session (or without one while the service is not connected yet). */
  public CustomTabsIntent.Builder newIntentBuilder() {
    // A null session gives a plain tab with no tie to this helper's callback.
    return new CustomTabsIntent.Builder(session);
  }

  public void openUrl(Context context, CustomTabsIntent intent, String url) {
    intent.launchUrl(context, Uri.parse(url));
  }
}
