/*
 * Parses a link and, when it points at the app's own host with exactly two path segments, records
 * which screen opens it and the extras that screen needs. getDestination and getExtras read those
 * results, so they mean something only right after canHandle returns true.
 */
package com.garlevio.android.voicestorm.util;

import android.net.Uri;
import android.text.TextUtils;

import com.garlevio.android.voicestorm.BuildConfig;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;

/**
 * Links into the app, on its link host: /posts/{postId} opens the post, /discussions/{postId} its
 * discussion, /surveys/{surveyId} the survey's welcome screen. canHandle finds the screen and extras
 * of a link.
 */
public class InternalLinkRouter {
  private ActivityNavigator.ActivityDestination destination;
  private BundleBuilder extras;

  public boolean canHandle(String url) {
    // Cleared so that a false answer never leaves the previous link's destination behind; extras
    // keep their last value.
    destination = null;
    Uri uri = url == null ? null : Uri.parse(url);
    // The host is compared ignoring case and the scheme is not checked, so http, https and
    // custom-scheme links on the host all qualify.
    if (uri == null || !BuildConfig.APP_LINK_HOST.equalsIgnoreCase(uri.getHost()) || uri.getPathSegments().size() != 2) {
      return false;
    }
    String kind = uri.getPathSegments().get(0);
    // A survey id must be all digits. /surveys/42 gives SurveyWelcome with SurveyId 42L, while
    // /surveys/abc falls through and ends false because no screen below matches "surveys".
    if (kind.equals("surveys") && TextUtils.isDigitsOnly(uri.getPathSegments().get(1))) {
      destination = ActivityNavigator.ActivityDestination.SurveyWelcome;
      extras = BundleBuilder.create().putLong("com.garlevio.android.voicestorm.SurveyId", Long.parseLong(uri.getPathSegments().get(1)));
      return true;
    }
    destination = kind.equals("posts") ? ActivityNavigator.ActivityDestination.ViewPostFull
        : kind.equals("discussions") ? ActivityNavigator.ActivityDestination.ViewDiscussions : null;
    // The post id is passed on as text, unparsed; for an unknown first segment, extras are still
    // built even though false is returned.
    extras = BundleBuilder.create().putString("com.garlevio.android.voicestorm.PostId", uri.getPathSegments().get(1));
    return destination != null;
  }

  public ActivityNavigator.ActivityDestination getDestination() {
    return destination;
  }

  public BundleBuilder getExtras() {
    return extras;
  }
}
