/*
 * Stand-in for the maker's API library: helpers over API answers.
 */
package com.garlevio.dsapi.v1;

import android.content.Context;
import android.util.Log;

import com.garlevio.dsapi.v1.type.DsApiUser;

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

  public static void logResponse(String tag, String method, DsApiResponse<?> response) {
    log(tag, method, response);
  }
}
