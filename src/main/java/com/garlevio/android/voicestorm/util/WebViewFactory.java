/*
 * Creates a CustomWebView with the container's context and adds it as the container's last child,
 * at full width, with its height following its content.
 */
package com.garlevio.android.voicestorm.util;

import android.view.ViewGroup;

import com.garlevio.android.voicestorm.customviews.CustomWebView;

/**
 * Makes the web view of a screen inside its container, at the container's full width.
 */
public class WebViewFactory {
  public static CustomWebView create(ViewGroup container) {
    CustomWebView webView = new CustomWebView(container.getContext());
    container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return webView;
  }
}
