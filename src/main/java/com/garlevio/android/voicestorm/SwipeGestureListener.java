/*
 * Wraps a GestureDetector and passes every touch of the view to it. onTouch returns the detector's
 * answer, and that answer is true only for a fling that qualifies and that onBackGesture accepts.
 * Every other touch goes on to the view, so scrolling still works.
 */
package com.garlevio.android.voicestorm;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hears a swipe from left to right over a view, the gesture that goes back. Other touches go on to
 * the view (a scroll view still scrolls).
 */
public abstract class SwipeGestureListener implements View.OnTouchListener {
  private static final int MIN_DISTANCE_DP = 100;
  private static final int MIN_VELOCITY_DP = 200;

  private final GestureDetector detector;

  public SwipeGestureListener(Context context) {
    // Density turns the dp thresholds into pixels: at density 2 a fling needs more than 200 px
    // sideways and more than 400 px/s.
    float density = context.getResources().getDisplayMetrics().density;
    detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        // The first event of the fling can be null; with no start point there is no distance, so
        // the fling is not taken.
        if (start == null) {
          return false;
        }
        float dx = end.getX() - start.getX();
        float dy = end.getY() - start.getY();
        // mostly sideways, far and fast enough
        return dx > MIN_DISTANCE_DP * density && Math.abs(dx) > 2 * Math.abs(dy)
            && velocityX > MIN_VELOCITY_DP * density && onBackGesture();
      }
    });
  }

  /** The back gesture was made; true when it was acted on. */
  public abstract boolean onBackGesture();

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    return detector.onTouchEvent(event);
  }
}
