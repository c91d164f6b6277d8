package com.garlevio.android.voicestorm.util;

import android.content.Context;
import android.text.TextUtils;

import com.garlevio.abm.R;
import com.garlevio.dsapi.v1.DsApiError;

/**
 * The texts shown for failed API calls.
 */
public class ErrorMessages {

  /** The message to show: the given one, else the first error's own message, else a general one. */
  public static String getMessage(Context context, String message, DsApiError[] errors) {
    if (!TextUtils.isEmpty(message)) {
      return message;
    }
    for (DsApiError error : errors) {
      if (error != null && !TextUtils.isEmpty(error.message)) {
        return error.message;
      }
    }
    return context.getString(R.string.error_message_default);
  }
}
