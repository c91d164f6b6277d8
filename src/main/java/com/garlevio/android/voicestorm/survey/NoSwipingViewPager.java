package com.garlevio.android.voicestorm.survey;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.garlevio.abm.R;

/**
 * Simple ViewPager that can turn on and off swiping between slides.
 * Default value is false for programmatic control of slides only.
 */

public class NoSwipingViewPager extends ViewPager {

  /**
   * Swiping is off by default, so pages change only from code unless the XML attribute turns it
   * on.
   */
  private boolean swipingEnabled = false;

  /**
   * Constructor to use when creating a NoSwipingViewPager from code.
   */
  public NoSwipingViewPager(Context context) {
    this(context, null);
  }

  /**
   * Constructor that is called when inflating a view from XML. This is called
   * when a view is being constructed from an XML file, supplying attributes
   * that were specified in the XML file.
   */
  public NoSwipingViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(attrs);
  }

  private void readAttributes(AttributeSet attrs) {
    TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NoSwipingViewPager);
    // If the attribute is absent, swiping stays off.
    setEnableSwiping(typedArray.getBoolean(R.styleable.NoSwipingViewPager_enableSwiping, false));
    typedArray.recycle();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // While swiping is off, touches are never intercepted, so they all reach the children.
    return swipingEnabled && super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Touches that no child takes come here; while swiping is off they don't drag the pager either.
    return swipingEnabled && super.onTouchEvent(ev);
  }

  public void setEnableSwiping(boolean enabled) {
    swipingEnabled = enabled;
  }

}
