/*
 * RelativeLayout that lets a listener, set through OnInterceptTouchEventHost, decide whether it
 * takes touches from its children. With no listener it never intercepts. Otherwise the listener's
 * return value decides whether the touch stream goes to this layout instead of a child.
 */
package com.garlevio.android.voicestorm.survey;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TouchEventInterceptableRelativeLayout extends RelativeLayout implements OnInterceptTouchEventHost {
  private OnInterceptTouchEventListener onInterceptTouchEventListener;

  public TouchEventInterceptableRelativeLayout(Context context) {
    super(context);
  }

  public TouchEventInterceptableRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TouchEventInterceptableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public TouchEventInterceptableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public OnInterceptTouchEventListener getOnInterceptTouchEventListener() {
    return onInterceptTouchEventListener;
  }

  @Override
  public void setOnInterceptTouchEventListener(OnInterceptTouchEventListener onInterceptTouchEventListener) {
    this.onInterceptTouchEventListener = onInterceptTouchEventListener;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    OnInterceptTouchEventListener listener = getOnInterceptTouchEventListener();
    // RelativeLayout's own intercept logic is never consulted. The listener is given this layout
    // as host, so one listener can serve several hosts.
    return listener != null && listener.onInterceptTouchEvent(this, ev);
  }
}
