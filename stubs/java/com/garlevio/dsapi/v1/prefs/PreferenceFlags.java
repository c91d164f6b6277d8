/*
 * Stand-in for the maker's API library: one-time flags kept in the app's preferences (a tip or
 * popup shown once).
 */
package com.garlevio.dsapi.v1.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceFlags {
  private PreferenceFlags() {}

  /** True the first time it is asked for the key; it is then marked seen, so later asks answer false. */
  public static boolean isFirstTime(Context context, String key) {
    SharedPreferences preferences = context.getSharedPreferences("dsapi_preference_flags", Context.MODE_PRIVATE);
    if (preferences.getBoolean(key, false)) {
      return false;
    }
    preferences.edit().putBoolean(key, true).apply();
    return true;
  }
}
