/*
 * Computes where a bitmap lands in a CropView when it is scaled uniformly to fit and centred.
 */
package com.garlevio.android.voicestorm.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;

/** Geometry of the crop screen. */
public class CropUtils {

  /** Where the bitmap shows when fitted whole into the view, centred, in the view's coordinates. */
  public static Rect getDisplayedImageRect(Bitmap bitmap, CropView view) {
    // The smaller ratio wins, so the whole bitmap fits. A 2000 by 1000 bitmap in a 1000 by 1000
    // view scales by 0.5 to 1000 by 500, with top 250 and left 0.
    float scale = Math.min((float) view.getWidth() / bitmap.getWidth(), (float) view.getHeight() / bitmap.getHeight());
    int width = Math.round(bitmap.getWidth() * scale);
    int height = Math.round(bitmap.getHeight() * scale);
    int left = (view.getWidth() - width) / 2;
    int top = (view.getHeight() - height) / 2;
    return new Rect(left, top, left + width, top + height);
  }
}
