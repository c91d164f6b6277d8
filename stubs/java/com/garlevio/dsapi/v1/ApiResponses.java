/*
 * Stand-in for the maker's API library: helpers over API answers.
 */
package com.garlevio.dsapi.v1;

import android.content.Context;
import android.util.Log;

import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;

public final class ApiResponses {
  private ApiResponses() {}

  public static boolean isSuccess(DsApiResponse<?> response) {
    return response != null && response.error == null && response.exception == null;
  }

  public static boolean isSuccessful(DsApiResponse<?> response) {
    return isSuccess(response);
  }

  public static void log(String tag, String method, DsApiResponse<?> response) {
    if (isSuccess(response)) {
      Log.d(tag, method + ": ok");
    } else {
      Log.w(tag, method + ": " + (response == null ? "no response" : response.error), response == null ? null : response.exception);
    }
  }

  /** The user's display name, else the first and last name. */
  public static CharSequence getUserDisplayName(Context context, DsApiUser user) {
    if (user.displayName != null && !user.displayName.isEmpty()) {
      return user.displayName;
    }
    return ((user.firstName == null ? "" : user.firstName) + " " + (user.lastName == null ? "" : user.lastName)).trim();
  }

  /** The user's display name (a short view of a user holds no other). */
  public static CharSequence getUserDisplayName(Context context, DsApiUserOverview user) {
    return user.displayName;
  }

  /** A name as a mention shows it: a missing name reads as the system's word for unknown. */
  public static String formatUserName(Context context, String name) {
    return name == null || name.isEmpty() || "null".equals(name) ? context.getString(android.R.string.unknownName) : name;
  }

  /** The user of a short view, as the user rows show one. */
  public static DsApiUser toUserModel(Context context, DsApiUserOverview overview) {
    DsApiUser user = new DsApiUser();
    user.id = overview.userId;
    user.displayName = overview.displayName;
    user.profilePictureImages = overview.profilePictureImages;
    return user;
  }

  public static void logResponse(String tag, String method, DsApiResponse<?> response) {
    log(tag, method, response);
  }
}
