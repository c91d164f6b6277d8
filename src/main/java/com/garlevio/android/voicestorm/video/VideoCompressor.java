/*
 * Re-encodes a video to an exact size with a set bit rate, frame rate and key frame interval,
 * using the Transcoder library. Callers fill in the fields through the setters and then call
 * compress, which forwards progress to the optional listener while it runs.
 */
package com.garlevio.android.voicestorm.video;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.otaliastudios.transcoder.Transcoder;
import com.otaliastudios.transcoder.TranscoderListener;
import com.otaliastudios.transcoder.strategy.DefaultVideoStrategy;

import java.io.File;
import java.io.IOException;

/**
 * Re-encodes a video at a given size, bit rate and frame rate (with the served transcoder library).
 * compress() blocks until the output file is written, and throws when it cannot be.
 */
public class VideoCompressor {

  public interface Listener {
    /** Progress of the compression, from 0 to 1. */
    void onProgress(double progress);
  }

  /**
   * setInput and setOutputFile must be called before compress; the numeric options stay 0 when
   * their setters are not called.
   */
  private VideoInput input;
  private File outputFile;
  private boolean allowOverwrite;
  private int width;
  private int height;
  private int bitRate;
  private int frameRate;
  private int quality;
  private Listener listener;

  public void setInput(VideoInput input) {
    this.input = input;
  }

  public void setOutputFile(File outputFile) {
    this.outputFile = outputFile;
  }

  public void setAllowOverwrite(boolean allowOverwrite) {
    this.allowOverwrite = allowOverwrite;
  }

  public void setSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public void setBitRate(int bitRate) {
    this.bitRate = bitRate;
  }

  public void setFrameRate(int frameRate) {
    this.frameRate = frameRate;
  }

  /** The seconds between key frames: fewer key frames make a smaller file. */
  public void setQuality(int quality) {
    this.quality = quality;
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public void compress() throws Exception {
    // Checked before any work starts, so an existing file is left untouched unless overwriting is
    // allowed.
    if (outputFile.exists() && !allowOverwrite) {
      throw new IOException("output file exists: " + outputFile);
    }
    // exact asks for the given width and height rather than a size scaled to fit; the quality
    // field becomes the key frame interval.
    DefaultVideoStrategy strategy = DefaultVideoStrategy.exact(width, height)
        .bitRate(bitRate)
        .frameRate(frameRate)
        .keyFrameInterval(quality)
        .build();
    Transcoder.into(outputFile.getPath())
        .addDataSource(VoiceStormApp.getInstance(), input.getUri())
        .setVideoTrackStrategy(strategy)
        .setListener(new TranscoderListener() {
          @Override
          public void onTranscodeProgress(double progress) {
            // The listener is read on each progress event, so it may be null or changed between
            // events.
            if (listener != null) {
              listener.onProgress(progress);
            }
          }

          @Override
          public void onTranscodeCompleted(int successCode) {
          }

          @Override
          public void onTranscodeCanceled() {
          }

          @Override
          public void onTranscodeFailed(Throwable exception) {
          }
        })
        .transcode()
        .get();
  }
}
