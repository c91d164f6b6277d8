/*
 * Provides files for images. createImageFile makes an empty uniquely named JPEG under the app's
 * cache "images" folder and creates the folder if needed. getFileSize reads a size either from the
 * file system or from the content provider's SIZE column. Both work from whatever context they are
 * given, with no shared state.
 */
package com.garlevio.android.voicestorm.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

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
    // isDirectory is checked first because mkdirs also returns false when the folder already
    // exists.
    if (!dir.isDirectory() && !dir.mkdirs()) {
      throw new IOException("cannot create " + dir);
    }
    // createTempFile adds a unique part to the name and creates the empty file on disk.
    return File.createTempFile("IMG_", ".jpg", dir);
  }

  /** The size in bytes of what the uri names (a file or a content provider's document); -1 when unknown. */
  public static long getFileSize(Context context, Uri uri) {
    if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
      // File.length returns 0 for a missing file.
      return new File(uri.getPath()).length();
    }
    try (Cursor cursor = context.getContentResolver().query(uri, new String[] {OpenableColumns.SIZE}, null, null, null)) {
      // Gives -1 when the query returns no cursor, when there is no row, or when the provider
      // leaves SIZE null. try-with-resources closes the cursor.
      return cursor != null && cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : -1;
    }
  }
}
