package com.garlevio.android.voicestorm.survey;

import android.view.MotionEvent;

/**
 * Interface for a layout/view that informs when an onInterceptTouchEvent occurs
 */
public interface OnInterceptTouchEventHost {
  public interface OnInterceptTouchEventListener {
    /**
     * Returning true lets the host take the gesture away from its children. The host is passed in
     * so one listener can serve several hosts.
     */
    boolean onInterceptTouchEvent(OnInterceptTouchEventHost host, MotionEvent ev);
  }

  void setOnInterceptTouchEventListener(OnInterceptTouchEventListener onInterceptTouchEventListener);
}
