/*
 * Wraps the uri of a video to read; fromFile builds a file uri from a File, and toString gives the
 * uri's text.
 */
package com.garlevio.android.voicestorm.video;

import android.net.Uri;

import java.io.File;

/**
 * A video to read: a file or a content provider's document, named by its uri.
 */
public class VideoInput {
  private final Uri uri;

  public VideoInput(Uri uri) {
    this.uri = uri;
  }

  public static VideoInput fromFile(File file) {
    return new VideoInput(Uri.fromFile(file));
  }

  public Uri getUri() {
    return uri;
  }

  @Override
  public String toString() {
    return uri.toString();
  }
}
