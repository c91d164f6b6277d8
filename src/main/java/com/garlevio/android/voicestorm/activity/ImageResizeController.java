package com.garlevio.android.voicestorm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import com.garlevio.android.voicestorm.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Headless fragment that gets an image for a screen: picked from the device's images or taken with
 * the camera (the callback gets the result code and the image's uri), and resized to a JPEG file of
 * at most a number of bytes (the callback gets the new file's uri, null when the image could not be
 * read).
 */
public class ImageResizeController extends BaseFragment {
  public static final String TAG = ImageResizeController.class.getName() + ".TAG";
  private static final int REQUEST_PICK_IMAGE = 2001;
  private static final int REQUEST_TAKE_PHOTO = 2002;
  private static final String STATE_CALLBACK = "STATE_CALLBACK";
  private static final String STATE_PHOTO_URI = "STATE_PHOTO_URI";
  /** The larger side of an image is first brought down to about this many pixels. */
  private static final int MAX_SIDE = 2048;

  private final Executor executor = Executors.newSingleThreadExecutor();
  private Callback callback;
  private Uri photoUri;

  /** The screen's controller, added to it when it has none yet. */
  public static ImageResizeController getInstance(FragmentManager fragmentManager) {
    ImageResizeController controller = (ImageResizeController) fragmentManager.findFragmentByTag(TAG);
    if (controller == null) {
      controller = new ImageResizeController();
      fragmentManager.beginTransaction().add(controller, TAG).commitAllowingStateLoss();
    }
    return controller;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      callback = savedInstanceState.getParcelable(STATE_CALLBACK);
      photoUri = savedInstanceState.getParcelable(STATE_PHOTO_URI);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable(STATE_CALLBACK, callback);
    outState.putParcelable(STATE_PHOTO_URI, photoUri);
  }

  /** Lets the user pick one of the device's images. */
  public void pickImage(Callback callback) {
    this.callback = callback;
    post(() -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        .addCategory(Intent.CATEGORY_OPENABLE), REQUEST_PICK_IMAGE));
  }

  /** Lets the user take a photo with the camera, into a new file of the app. */
  public void takePhoto(boolean fullSize, Callback callback) {
    this.callback = callback;
    post(() -> {
      Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
      try {
        if (fullSize) {
          photoUri = shareFile(getContext(), FileUtils.createImageFile());
          intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri)
              .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
      } catch (IOException | RuntimeException e) {
        callback.invoke(getActivity(), Activity.RESULT_CANCELED, null);
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    if (requestCode == REQUEST_PICK_IMAGE) {
      callback.invoke(getActivity(), resultCode, data != null ? data.getData() : null);
    } else if (requestCode == REQUEST_TAKE_PHOTO) {
      callback.invoke(getActivity(), resultCode, photoUri != null ? photoUri : data != null ? data.getData() : null);
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /** Writes the image as a JPEG of at most maxBytes, scaled down as far as that takes. */
  public void resizeImage(final Uri uri, final int maxBytes, final Callback callback) {
    post(() -> {
      final Context context = getContext().getApplicationContext();
      executor.execute(() -> {
        Uri resized = null;
        try {
          Bitmap bitmap = decode(context, uri);
          if (bitmap != null) {
            byte[] jpeg = compress(bitmap);
            while (jpeg.length > maxBytes) {
              bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 3 / 4, bitmap.getHeight() * 3 / 4, true);
              jpeg = compress(bitmap);
            }
            File file = FileUtils.createImageFile();
            try (OutputStream out = new FileOutputStream(file)) {
              out.write(jpeg);
            }
            resized = shareFile(context, file);
          }
        } catch (IOException | RuntimeException e) {
          resized = null;
        }
        final Uri result = resized;
        post(() -> callback.invoke(getActivity(), result));
      });
    });
  }

  private static Bitmap decode(Context context, Uri uri) throws IOException {
    BitmapFactory.Options bounds = new BitmapFactory.Options();
    bounds.inJustDecodeBounds = true;
    try (InputStream in = context.getContentResolver().openInputStream(uri)) {
      BitmapFactory.decodeStream(in, null, bounds);
    }
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = 1;
    while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
      options.inSampleSize *= 2;
    }
    try (InputStream in = context.getContentResolver().openInputStream(uri)) {
      return BitmapFactory.decodeStream(in, null, options);
    }
  }

  private static byte[] compress(Bitmap bitmap) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    return out.toByteArray();
  }

  private static Uri shareFile(Context context, File file) {
    return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
  }
}
