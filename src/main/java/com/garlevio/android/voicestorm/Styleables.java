package com.garlevio.android.voicestorm;

import com.garlevio.abm.R;

/** The app's view styleables, read by the custom views (index i is the styleable's i-th attribute). */
public final class Styleables {
  private Styleables() {}

  /** NoSwipingViewPager: 0 enableSwiping (boolean). */
  public static final int[] NoSwipingViewPager = R.styleable.NoSwipingViewPager;
}
