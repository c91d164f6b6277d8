/*
 * Turns millisecond timestamps and durations into strings. Machine-readable log formats are fixed
 * to Locale.US, and user-facing text follows the device locale and settings. Every method is
 * static and builds its formatter on each call.
 */
package com.garlevio.android.voicestorm.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates and times for display and logs.
 */
public class DateFormatter {

  /** A timestamp in ISO form with the time zone, for logs. */
  public static String formatTimestamp(long millis) {
    // A new SimpleDateFormat per call, because those objects are not safe to share between
    // threads. Z writes the offset as, for example, +0100.
    return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(millis));
  }

  /** A date as shown on posts and comments, in the user's locale, e.g. "Mar 5, 2024". */
  public static String formatDate(Context context, long millis) {
    return DateUtils.formatDateTime(context, millis,
        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
  }

  /** How long ago, in minutes, hours or days, e.g. "5 minutes ago", "2 days ago". */
  public static CharSequence formatRelativeTime(Context context, long millis) {
    // Measured against the current time. MINUTE_IN_MILLIS sets the smallest unit used.
    return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
  }

  /** A duration for logs, e.g. "83.042 s". */
  public static String format(long durationMillis) {
    // For example, 83042 gives "83.042 s" and 5 gives "0.005 s". %03d pads the milliseconds to
    // three digits.
    return String.format(Locale.US, "%d.%03d s", durationMillis / 1000, durationMillis % 1000);
  }

  /** The start of an event: month and day first, then the time, e.g. "Mar 5 2:30 PM". */
  public static class EventTimeFormatter {
    public static String format(Context context, Date date) {
      // The time part follows the device's 12- or 24-hour setting.
      return new SimpleDateFormat("MMM d", Locale.getDefault()).format(date) + " "
          + android.text.format.DateFormat.getTimeFormat(context).format(date);
    }
  }
}
