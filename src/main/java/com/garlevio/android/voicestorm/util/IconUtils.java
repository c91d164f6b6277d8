/*
 * Renders a drawable resource into a new ARGB bitmap at the drawable's intrinsic size, with a
 * fallback for each side that reports none.
 */
package com.garlevio.android.voicestorm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * Icons as bitmaps, for the places that take no drawable.
 */
public class IconUtils {
  /** The drawable drawn at its own size (24 pixels a side when it has none). */
  public static Bitmap getBitmap(Context context, @DrawableRes int drawableId) {
    Drawable drawable = ContextCompat.getDrawable(context, drawableId);
    // Drawables without an intrinsic size, such as plain colours, report -1, and createBitmap
    // would throw on that; a 48 by -1 icon becomes 48 by 24.
    int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 24;
    int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 24;
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    // A drawable's bounds start empty, so without this it would draw nothing onto the bitmap.
    drawable.setBounds(0, 0, width, height);
    drawable.draw(new Canvas(bitmap));
    return bitmap;
  }
}
