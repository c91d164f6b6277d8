package com.garlevio.android.voicestorm.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AlertDialog;

import com.garlevio.abm.R;
import com.garlevio.dsapi.v1.type.DsApiMobileAppInfo;

/**
 * Display and formatting helpers.
 */
public class DisplayUtils {

  /**
   * True when the server's minimum version is above the local one. Versions are compared number by
   * number ("19.10.0" is above "19.9.3"); a missing number counts as 0.
   */
  public static boolean isUpdateRequired(String serverMinVersion, String localMinVersion) {
    String[] server = serverMinVersion.trim().split("\\.");
    String[] local = localMinVersion.trim().split("\\.");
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
      return Integer.parseInt(part.replaceAll("[^0-9].*$", ""));
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /** Tells the user that this version is no longer accepted, and offers the store page. */
  public static void showUpdateDialog(Activity activity, DsApiMobileAppInfo appInfo) {
    if (activity.isFinishing()) {
      return;
    }
    new AlertDialog.Builder(activity)
        .setTitle(R.string.update_required_title)
        .setMessage(R.string.update_required_message)
        .setCancelable(false)
        .setPositiveButton(R.string.update_required_button, (dialog, which) -> {
          if (appInfo != null && appInfo.storeUrl != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appInfo.storeUrl)));
          }
        })
        .show();
  }

  /** True when white text reads better than black on this colour (its luminance is high). */
  public static boolean needsDarkTheme(@ColorInt int color) {
    double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
    return luminance > 0.6;
  }

  /** Darkens the colour by the given fraction (0 keeps it, 1 makes it black). */
  @ColorInt
  public static int adjustColor(@ColorInt int color, float darken) {
    float keep = 1f - darken;
    return Color.argb(Color.alpha(color), Math.round(Color.red(color) * keep),
        Math.round(Color.green(color) * keep), Math.round(Color.blue(color) * keep));
  }
}
