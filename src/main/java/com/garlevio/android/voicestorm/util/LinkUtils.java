/*
 * Tells links meant for other apps apart from web links, and builds the intent that hands such a
 * link to the system.
 */
package com.garlevio.android.voicestorm.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.net.URISyntaxException;

/**
 * Links that another app handles (mailto:, tel:, market:, intent: ...) rather than a browser.
 */
public class LinkUtils {

  /** True for a link with a scheme other than http and https. */
  public static boolean isAppLink(String url) {
    // A link without a scheme, such as a relative path, gives a null scheme and so counts as a web
    // link here.
    String scheme = url == null ? null : Uri.parse(url).getScheme();
    return scheme != null && !scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https");
  }

  /** The intent that opens the link: an intent: link as it describes itself, any other as a view of the link. */
  public static Intent createIntent(Context context, String url) {
    if (url.startsWith("intent:")) {
      try {
        return Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
      } catch (URISyntaxException e) {
        // A malformed intent: link is logged and falls through to a plain view intent of the raw
        // text.
        Log.w("LinkUtils", "createIntent: " + url, e);
      }
    }
    return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
  }
}
