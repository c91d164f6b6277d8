/*
 * Keeps the image's transform in one Matrix and tracks its zoom separately in scale. Touches go to
 * a pinch detector and to a drag and double-tap detector. Pinch and double tap go through zoomTo
 * and drags translate the matrix. Every change ends in applyMatrix, which pushes the image back
 * over the provider's crop rectangle before installing the matrix. The provider, the drawable and
 * the scale limits must be set before setScale is called. onDraw then dims everything outside the
 * same rectangle.
 */
package com.garlevio.android.voicestorm.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image the user moves (drag) and zooms (pinch, double tap to the medium scale and back) under a
 * crop area, which the image always covers. Outside the crop area the view is dimmed.
 */
public class CropView extends AppCompatImageView {

  /** The crop area, in this view's coordinates. */
  public interface ImageBoundsProvider {
    Rect getImageBounds();
  }

  private final Matrix matrix = new Matrix();
  private final Paint dim = new Paint();
  private ImageBoundsProvider boundsProvider;
  /**
   * The scale limits all start at 1, so until they are set every zoom is clamped to 1.
   */
  private float minimumScale = 1f;
  private float mediumScale = 1f;
  private float maximumScale = 1f;
  /**
   * Mirrors the scale factor held in matrix. zoomTo and setScale keep the two in step, and
   * applyMatrix reads scale to find the image's right and bottom edges.
   */
  private float scale = 1f;
  private final ScaleGestureDetector scaleDetector;
  private final GestureDetector gestureDetector;

  public CropView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The MATRIX scale type makes the view draw the drawable through the matrix given to
    // setImageMatrix.
    setScaleType(ScaleType.MATRIX);
    dim.setColor(Color.argb(160, 0, 0, 0));
    scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
      @Override
      public boolean onScale(ScaleGestureDetector detector) {
        // The detector's factor is relative to the previous event, so it multiplies the current
        // scale.
        zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
      }
    });
    gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The distances point from the new touch position back to the old one, so they are negated
        // to move the image with the finger.
        matrix.postTranslate(-distanceX, -distanceY);
        applyMatrix();
        return true;
      }

      @Override
      public boolean onDoubleTap(MotionEvent e) {
        // Below the medium scale a double tap jumps to medium; at or above it, the tap goes back
        // to the minimum.
        zoomTo(scale < mediumScale ? mediumScale : minimumScale, e.getX(), e.getY());
        return true;
      }
    });
  }

  public void setImageBoundsProvider(ImageBoundsProvider provider) {
    boundsProvider = provider;
  }

  public void setMinimumScale(float minimumScale) {
    this.minimumScale = minimumScale;
  }

  public void setMediumScale(float mediumScale) {
    this.mediumScale = mediumScale;
  }

  public void setMaximumScale(float maximumScale) {
    this.maximumScale = maximumScale;
  }

  /** Shows the image at the scale (image pixels to view pixels), centred on the crop area. */
  public void setScale(float scale) {
    Rect bounds = boundsProvider.getImageBounds();
    Drawable drawable = getDrawable();
    // A requested scale outside the limits is replaced by the nearest limit.
    this.scale = clampScale(scale);
    matrix.setScale(this.scale, this.scale);
    // Centres the scaled image on the crop area's centre. A 1000-pixel-wide image at 0.5, on an
    // area centred at x 540, gets a left edge at 290.
    matrix.postTranslate(bounds.exactCenterX() - drawable.getIntrinsicWidth() * this.scale / 2,
        bounds.exactCenterY() - drawable.getIntrinsicHeight() * this.scale / 2);
    applyMatrix();
  }

  private float clampScale(float value) {
    return Math.max(minimumScale, Math.min(maximumScale, value));
  }

  private void zoomTo(float target, float focusX, float focusY) {
    // The factor is the ratio of the clamped target to the current scale, so scale lands exactly
    // on the limit. With scale 2, maximum 3 and target 4, the factor is 1.5. Scaling about the
    // focus point keeps that point still.
    float factor = clampScale(target) / scale;
    scale *= factor;
    matrix.postScale(factor, factor, focusX, focusY);
    applyMatrix();
  }

  /** Moves the image back where it leaves part of the crop area uncovered, then shows it. */
  private void applyMatrix() {
    Drawable drawable = getDrawable();
    // Without a drawable or a provider, the matrix is installed unchecked.
    if (drawable != null && boundsProvider != null) {
      float[] values = new float[9];
      matrix.getValues(values);
      Rect bounds = boundsProvider.getImageBounds();
      float left = values[Matrix.MTRANS_X];
      float top = values[Matrix.MTRANS_Y];
      // The edges come from the translation plus the drawable's size times scale, which matches
      // the matrix because it is only ever scaled and translated.
      float right = left + drawable.getIntrinsicWidth() * scale;
      float bottom = top + drawable.getIntrinsicHeight() * scale;
      // A gap on the left is closed first, and a gap on the right is checked only when there is
      // none on the left. A left edge at 120 with bounds.left at 108 moves the image by -12.
      float dx = left > bounds.left ? bounds.left - left : right < bounds.right ? bounds.right - right : 0;
      float dy = top > bounds.top ? bounds.top - top : bottom < bounds.bottom ? bounds.bottom - bottom : 0;
      matrix.postTranslate(dx, dy);
    }
    setImageMatrix(matrix);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    scaleDetector.onTouchEvent(event);
    // Drags and double taps are not fed to their detector while a pinch is in progress, so the two
    // never move the image at once. Returning true keeps the view receiving the gesture's later
    // events.
    if (!scaleDetector.isInProgress()) {
      gestureDetector.onTouchEvent(event);
    }
    return true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (boundsProvider != null) {
      Rect bounds = boundsProvider.getImageBounds();
      // Four rectangles cover the areas above, below, left and right of the crop area, leaving
      // only the crop area undimmed.
      canvas.drawRect(0, 0, getWidth(), bounds.top, dim);
      canvas.drawRect(0, bounds.bottom, getWidth(), getHeight(), dim);
      canvas.drawRect(0, bounds.top, bounds.left, bounds.bottom, dim);
      canvas.drawRect(bounds.right, bounds.top, getWidth(), bounds.bottom, dim);
    }
  }
}
