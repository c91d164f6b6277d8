/*
 * Hands the system's trim level unchanged to ContentCache.
 */
package com.garlevio.android.voicestorm;

/**
 * Frees memory when the system asks the app to trim it.
 */
public class TrimMemoryHandler {
  public static void handle(int level) {
    ContentCache.trimCaches(level);
  }
}
