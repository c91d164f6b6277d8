/*
 * Shows the image at the intent's URL, loaded by Glide, filling the content container. A scale
 * gesture detector and a touch listener share one Matrix and the current zoom factor: pinching
 * scales around the fingers' focus, and one-finger moves pan only while zoomed in.
 */
package com.garlevio.android.voicestorm.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garlevio.abm.R;

/**
 * One image full screen, zoomed with two fingers (from its fitted size up to five times) and moved
 * with one.
 */
public class PinchToZoomActivity extends BaseActivity {
  private static final String EXTRA_IMAGE_URL = "com.garlevio.android.voicestorm.ImageUrl";

  /**
   * scale is the zoom relative to the fitted size, clamped to 1..5; lastX and lastY hold the
   * previous event's position for panning.
   */
  private final Matrix matrix = new Matrix();
  private float scale = 1f;
  private float lastX;
  private float lastY;

  public static void start(Activity activity, String imageUrl) {
    activity.startActivity(new Intent(activity, PinchToZoomActivity.class).putExtra(EXTRA_IMAGE_URL, imageUrl));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When the launch state says to exit, no view is built and finishSetup is not reached.
    if (getLaunchState().shouldExit()) {
      return;
    }
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    ImageView image = new ImageView(this);
    image.setId(R.id.zoom_image);
    image.setContentDescription(getString(R.string.media_image_description));
    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
    activityBinding.contentContainer.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    Glide.with(image).load(getIntent().getStringExtra(EXTRA_IMAGE_URL)).into(image);

    ScaleGestureDetector pinch = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
      @Override
      public boolean onScale(ScaleGestureDetector detector) {
        // The factor is clamped and the matrix scaled by the ratio to the old value, e.g. scale 4
        // with factor 1.5 gives 6, clamped to 5, so postScale uses 1.25.
        float next = Math.max(1f, Math.min(5f, scale * detector.getScaleFactor()));
        zoomed(image).postScale(next / scale, next / scale, detector.getFocusX(), detector.getFocusY());
        scale = next;
        image.setImageMatrix(matrix);
        return true;
      }
    });
    image.setOnTouchListener((view, event) -> {
      pinch.onTouchEvent(event);
      // Panning moves by the change since the previous event, which is recorded on every event,
      // including the down.
      if (event.getPointerCount() == 1 && event.getActionMasked() == android.view.MotionEvent.ACTION_MOVE && scale > 1f) {
        matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
        image.setImageMatrix(matrix);
      }
      lastX = event.getX();
      lastY = event.getY();
      return true;
    });
    finishSetup();
  }

  /** The image's matrix, taken over from its fitted placement at the first zoom. */
  private Matrix zoomed(ImageView image) {
    Drawable drawable = image.getDrawable();
    // Glide loads asynchronously, so the fitted matrix is copied only once a drawable exists;
    // switching to MATRIX makes setImageMatrix take effect.
    if (image.getScaleType() != ImageView.ScaleType.MATRIX && drawable != null) {
      matrix.set(image.getImageMatrix());
      image.setScaleType(ImageView.ScaleType.MATRIX);
    }
    return matrix;
  }

  @Override
  protected int getTitleResId() {
    return 0;
  }
}
