/*
 * Holds no state, and its clear() has an empty body, so calling it changes nothing.
 */
package com.garlevio.android.voicestorm.submit.cache;

/**
 * A cache of the post-submit screen, which this build does not have: it holds nothing, so sign-out
 * has nothing to clear here.
 */
public class SubmitCacheL {
  public static void clear() {
  }
}
