package com.garlevio.android.voicestorm.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.garlevio.android.voicestorm.VoiceStormApp;

import java.io.File;
import java.io.IOException;

/**
 * Files of the app's images: new ones in the app's cache (shared through its FileProvider, path
 * "images/"), and the size of an image a uri names.
 */
public class FileUtils {

  /** A new empty JPEG file in the app's cache images folder. */
  public static File createImageFile() throws IOException {
    File dir = new File(VoiceStormApp.getInstance().getCacheDir(), "images");
    if (!dir.isDirectory() && !dir.mkdirs()) {
      throw new IOException("cannot create " + dir);
    }
    return File.createTempFile("IMG_", ".jpg", dir);
  }

  /** The size in bytes of what the uri names; -1 when it cannot be read. */
  public static long getFileSize(Context context, Uri uri) {
    try (AssetFileDescriptor file = context.getContentResolver().openAssetFileDescriptor(uri, "r")) {
      return file != null ? file.getLength() : -1;
    } catch (IOException | SecurityException e) {
      return -1;
    }
  }
}
