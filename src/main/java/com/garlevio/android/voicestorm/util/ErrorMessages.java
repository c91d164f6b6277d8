/*
 * Shapes API errors for display. getMessage prefers a server message, then the caller's default,
 * then a generic string resource. isFatal checks an error's code against a fixed list of codes.
 * getString reads optional members of JSON objects.
 */
package com.garlevio.android.voicestorm.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.garlevio.abm.R;
import com.garlevio.dsapi.v1.DsApiError;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

/**
 * Picks the message shown for failed API calls, and tells errors that end a task from ones worth
 * retrying.
 */
public class ErrorMessages {

  /** Codes of errors that retrying cannot mend: the session or the user's rights ended, or the item is gone. */
  public static final List<String> FATAL_CODES = Arrays.asList("Unauthorized", "Forbidden", "NotFound");

  /**
   * The message of the first error that has one; else the given default; else the general error
   * message. A null or empty array counts as no errors.
   */
  public static String getMessage(Context context, String defaultMessage, DsApiError... errors) {
    if (errors != null) {
      for (DsApiError error : errors) {
        // Null errors and errors with empty messages are skipped. The first usable one wins.
        if (error != null && !TextUtils.isEmpty(error.message)) {
          return error.message;
        }
      }
    }
    return !TextUtils.isEmpty(defaultMessage) ? defaultMessage : context.getString(R.string.error_default);
  }

  public static String getMessage(Context context, @StringRes int defaultMessage, DsApiError... errors) {
    // Resolves the resource id to text and then follows the same order as the String overload.
    return getMessage(context, context.getString(defaultMessage), errors);
  }

  /** True for an error whose code is one of FATAL_CODES; false for none (null). */
  public static boolean isFatal(DsApiError error) {
    // The code is compared by equals, so the match is case-sensitive. A null code is never fatal.
    return error != null && FATAL_CODES.contains(error.code);
  }

  /** The string member of a server-supplied JSON object, or null when it is absent. */
  public static String getString(JsonObject object, String key) {
    JsonElement value = object.get(key);
    // An explicit JSON null counts as absent. A number comes back in its string form.
    return value == null || value.isJsonNull() ? null : value.getAsString();
  }
}
