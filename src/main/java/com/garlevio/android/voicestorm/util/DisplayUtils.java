/*
 * Static helpers with no shared state, used across the app. They compare version strings and show
 * the forced-update dialog, and adjust colours. They compare, copy and convert collections and
 * arrays. They shorten text, counts and links for display and escape log text. They read raw
 * resources, convert sizes and sleep.
 */
package com.garlevio.android.voicestorm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.garlevio.abm.R;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiMobileAppInfo;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * Display and formatting helpers.
 */
public class DisplayUtils {

  /**
   * True when the server's minimum version is above the local one. Versions are compared number by
   * number ("19.10.0" is above "19.9.3"); a missing number counts as 0.
   */
  public static boolean isUpdateRequired(String serverMinVersion, String localMinVersion) {
    // Both strings must be non-null, since trim is called on them.
    String[] server = serverMinVersion.trim().split("\\.");
    String[] local = localMinVersion.trim().split("\\.");
    // Compares position by position up to the longer length, and the first difference decides. For
    // example, "19.10.0" against "19.9.3" decides at 10 > 9, so true. "2" against "2.0.1" gives 0
    // < 1 at the third position, so false. Equal versions give false.
    for (int i = 0; i < Math.max(server.length, local.length); i++) {
      int s = i < server.length ? parseVersionPart(server[i]) : 0;
      int l = i < local.length ? parseVersionPart(local[i]) : 0;
      if (s != l) {
        return s > l;
      }
    }
    return false;
  }

  private static int parseVersionPart(String part) {
    try {
      // Cuts from the first non-digit onward, so "3-beta" becomes 3. A part with no leading digit,
      // such as "rc1", leaves an empty string, which throws and counts as 0.
      return Integer.parseInt(part.replaceAll("[^0-9].*$", ""));
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /** Tells the user that this version is no longer accepted, and offers the store page. */
  public static void showUpdateDialog(Activity activity, DsApiMobileAppInfo appInfo) {
    // A dialog can't be shown on an activity that is finishing.
    if (activity.isFinishing()) {
      return;
    }
    new AlertDialog.Builder(activity)
        .setTitle(R.string.update_required_title)
        .setMessage(R.string.update_required_message)
        .setCancelable(false)
        .setPositiveButton(R.string.update_required_button, (dialog, which) -> {
          // Without a store link, the button only closes the dialog.
          if (appInfo != null && appInfo.storeUrl != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appInfo.storeUrl)));
          }
        })
        .show();
  }

  /** True when white text reads better than black on this colour (its luminance is high). */
  public static boolean needsDarkTheme(@ColorInt int color) {
    // A weighted brightness from 0 to 1. Yellow (255,255,0) gives about 0.886, so true. Pure red
    // gives 0.299, so false.
    double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
    return luminance > 0.6;
  }

  /** Darkens the colour by the given fraction (0 keeps it, 1 makes it black). */
  @ColorInt
  public static int adjustColor(@ColorInt int color, float darken) {
    float keep = 1f - darken;
    // Scales each channel and keeps alpha. For example, (200,100,50) darkened by 0.2 becomes
    // (160,80,40).
    return Color.argb(Color.alpha(color), Math.round(Color.red(color) * keep),
        Math.round(Color.green(color) * keep), Math.round(Color.blue(color) * keep));
  }

  // --- comparing and copying values ---

  /** Equal by equals, nulls included (boxed numbers compare by value). */
  public static boolean areEqual(Object a, Object b) {
    return Objects.equals(a, b);
  }

  /** Equal by their characters, whatever the CharSequence type (a TextView's text against a String). */
  public static boolean areEqual(CharSequence a, CharSequence b) {
    // When both arguments are typed as Strings, Java picks this overload over the Object one
    // because CharSequence is more specific.
    return TextUtils.equals(a, b);
  }

  public static boolean isEmpty(Collection<?> collection) {
    return collection == null || collection.isEmpty();
  }

  public static <T> boolean contains(T[] array, T value) {
    // A null array gives false.
    return array != null && Arrays.asList(array).contains(value);
  }

  public static <T> void forEach(Collection<T> items, Consumer<T> action) {
    if (items != null) {
      for (T item : items) {
        action.accept(item);
      }
    }
  }

  /** A copy that changes apart from the original: collections and arrays are copied, other values are immutable. */
  public static Object copyValue(Object value) {
    if (value instanceof String[]) {
      // Only String[] is cloned, and only shallowly. Any other value, including other array types,
      // is returned unchanged.
      return ((String[]) value).clone();
    }
    if (value instanceof Collection) {
      // A new ArrayList, so the copy can grow and shrink without touching the source. The elements
      // are shared.
      return new ArrayList<>((Collection<?>) value);
    }
    return value;
  }

  public static List<String> copyValues(String[] values) {
    // Wrapped in a new ArrayList, because Arrays.asList alone is fixed-size and writes through to
    // the array.
    return new ArrayList<>(Arrays.asList(values));
  }

  /** A deep copy of the user, to change and post without touching the cached one. */
  public static DsApiUser copyUser(DsApiUser user) {
    Gson gson = new Gson();
    // A JSON round trip through Gson. Only fields Gson serializes survive, so transient fields
    // come back at their defaults.
    return gson.fromJson(gson.toJson(user), DsApiUser.class);
  }

  public static List<Long> toList(long[] values) {
    List<Long> list = new ArrayList<>();
    if (values != null) {
      for (long value : values) {
        list.add(value);
      }
    }
    return list;
  }

  public static long[] toArray(List<Long> values) {
    long[] array = new long[values.size()];
    for (int i = 0; i < array.length; i++) {
      // Unboxing throws NullPointerException on a null element, so the list must hold no nulls.
      array[i] = values.get(i);
    }
    return array;
  }

  // --- text ---

  /** The text, or "" for null. */
  public static String safeText(String text) {
    return text == null ? "" : text;
  }

  /** The first value that is not null or empty, or "" when there is none. */
  public static String firstNonEmpty(String[] values) {
    // The array itself must not be null.
    for (String value : values) {
      if (!TextUtils.isEmpty(value)) {
        return value;
      }
    }
    return "";
  }

  /** Server text that may hold HTML markup or entities, as styled text. */
  public static CharSequence formatText(String text) {
    return TextUtils.isEmpty(text) ? "" : Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
  }

  /** A link as shown to the user: without its scheme, "www." and a trailing slash. */
  public static CharSequence formatPermalink(String url) {
    return safeText(url).replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://", "").replaceFirst("^www\\.", "")
        .replaceFirst("/$", "");
  }

  /**
   * A count in short form: below 1000 as it is, then one decimal cut (not rounded) with K, M or B,
   * e.g. 999, 1.2K (1250), 15K (15000), 3.4M.
   */
  public static String formatCount(long count) {
    if (Math.abs(count) < 1000) {
      return String.valueOf(count);
    }
    String[] units = {"K", "M", "B"};
    double value = count;
    int unit = -1;
    // Divides by 1000 until the value is below 1000 or the last unit is reached. 5,000,000,000,000
    // therefore becomes "5000B".
    while (Math.abs(value) >= 1000 && unit < units.length - 1) {
      value /= 1000;
      unit++;
    }
    // Truncated to one decimal, and "0.#" drops a zero decimal. 1250 becomes 1.25, then
    // floor(12.5)/10 = 1.2, giving "1.2K". 999999 gives "999.9K".
    return new DecimalFormat("0.#").format(Math.floor(value * 10) / 10) + units[unit];
  }

  /** Free text as one line for a quoted log entry: backslashes, quotes and line breaks escaped. */
  public static String sanitize(String text) {
    // Backslashes are doubled first, so the backslashes added by the later escapes are not doubled
    // again. For example, a"b becomes a\"b.
    return safeText(text).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
  }

  public static <T> void removeSpans(Spannable text, Class<T> type) {
    // getSpans returns an array, so removing spans inside the loop does not disturb the iteration.
    for (T span : text.getSpans(0, text.length(), type)) {
      text.removeSpan(span);
    }
  }

  /** The text of the raw resource of that name (res/raw/<name>.*), or "" when there is none. */
  public static String loadText(String name, Context context) {
    int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
    // getIdentifier returns 0 when there is no raw resource of that name.
    if (id == 0) {
      return "";
    }
    try (InputStream in = context.getResources().openRawResource(id)) {
      // The bytes are decoded as UTF-8.
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    } catch (IOException e) {
      Log.w("DisplayUtils", "loadText " + name, e);
      return "";
    }
  }

  // --- sizes and the screen ---

  public static int dpToPx(Context context, float dp) {
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics(context)));
  }

  public static int spToPx(Context context, float sp) {
    // sp also scales with the user's font size setting.
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics(context)));
  }

  public static DisplayMetrics getDisplayMetrics(Context context) {
    return context.getResources().getDisplayMetrics();
  }

  public static int getScreenWidth(Context context) {
    return getDisplayMetrics(context).widthPixels;
  }

  /** The icon shown before a notification of that priority, or null when it has none. */
  public static Drawable getPriorityIcon(Context context, DsApiEnums.UserNotificationPriorityEnum priority) {
    // Only Urgent has an icon.
    return priority == DsApiEnums.UserNotificationPriorityEnum.Urgent
        ? ContextCompat.getDrawable(context, R.drawable.ic_priority_urgent) : null;
  }

  /** Waits on a background thread; an interrupt ends the wait and stays set. */
  public static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      // Sets the interrupt flag again so code higher up can still see the interrupt.
      Thread.currentThread().interrupt();
    }
  }
}
