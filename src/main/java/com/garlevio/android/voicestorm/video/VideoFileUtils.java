/*
 * Tells the media scanner about a video file the app has written.
 */
package com.garlevio.android.voicestorm.video;

import android.media.MediaScannerConnection;

import com.garlevio.android.voicestorm.VoiceStormApp;

/**
 * Video files the app writes.
 */
public class VideoFileUtils {

  /** Registers a written video file with the device's media store, so that other apps see it. */
  public static void register(VideoInput video) {
    // The uri's path is used as the file path, so the video must be a file uri such as
    // VideoInput.fromFile makes; with a null MIME type, the scanner goes by the file extension.
    MediaScannerConnection.scanFile(VoiceStormApp.getInstance(), new String[] {video.getUri().getPath()}, null, null);
  }
}
