/*
 * Stand-in for the maker's API library: keeps the session's access and the community settings on the
 * device (shared preferences), for the next start.
 */
package com.garlevio.dsapi.v1.access;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlevio.dsapi.v1.ApiConfigManager;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.auth.DsApiAccess;
import com.google.gson.Gson;

public final class AccessStore {
  private AccessStore() {}

  private static SharedPreferences prefs(Context context) {
    return context.getSharedPreferences("dsapi_access", Context.MODE_PRIVATE);
  }

  public static void storeAccess(Context context, DsApiAccess access) {
    prefs(context).edit().putLong("userId", access.getCredentials().getUserId()).apply();
  }

  public static void storeSettings(Context context, DsApiSettings settings) {
    prefs(context).edit().putString("settings", new Gson().toJson(settings)).apply();
  }

  /** The stored settings; the session's own when none are stored yet. */
  public static DsApiSettings loadSettings(Context context) {
    String json = prefs(context).getString("settings", null);
    return json != null ? new Gson().fromJson(json, DsApiSettings.class) : ApiConfigManager.getInstance().getSettings();
  }
}
