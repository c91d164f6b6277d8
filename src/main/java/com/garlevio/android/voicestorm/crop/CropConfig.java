/*
 * Derives each crop edge from the device's screen width: LEFT and TOP sit a tenth in, RIGHT and
 * BOTTOM nine tenths, so width and height are equal.
 */
package com.garlevio.android.voicestorm.crop;

import android.content.res.Resources;

/**
 * The crop area of the crop screen: a square inset from the edges of the crop view, which is a
 * square as wide as the screen. Each edge's value is in the crop view's coordinates.
 */
public enum CropConfig {
  LEFT, TOP, RIGHT, BOTTOM;

  /** The share of the view's side left outside the crop area on each edge. */
  private static final float INSET = 0.1f;

  public float getValue() {
    float side = Resources.getSystem().getDisplayMetrics().widthPixels;
    // Each call reads the display metrics again. A 1080-pixel-wide screen gives LEFT and TOP 108
    // and RIGHT and BOTTOM 972, an 864-pixel square.
    return this == LEFT || this == TOP ? side * INSET : side * (1 - INSET);
  }

  public static float getWidth() {
    return RIGHT.getValue() - LEFT.getValue();
  }

  public static float getHeight() {
    return BOTTOM.getValue() - TOP.getValue();
  }
}
