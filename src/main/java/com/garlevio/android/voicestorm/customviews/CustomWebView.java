/*
 * Shows a post's HTML body in a WebView, loaded from a string rather than from a URL.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.webkit.WebView;

/**
 * Shows a post's HTML body.
 */
public class CustomWebView extends WebView {
  public CustomWebView(Context context) {
    super(context);
  }

  /** Shows the HTML, in UTF-8, with links relative to nothing. */
  public void loadHtml(String html) {
    loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
  }
}
