package com.garlevio.android.voicestorm.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates and times for display and logs.
 */
public class DateFormatter {

  /** A timestamp in ISO form with the time zone, for logs. */
  public static String formatTimestamp(long millis) {
    return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(millis));
  }
}
