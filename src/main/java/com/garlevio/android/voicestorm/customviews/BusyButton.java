/*
 * Marks a row-shaped button busy or idle. Busy disables it and dims it to 40% opacity, and idle
 * restores full opacity and taps.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A button of a row (an icon and a label) that is dimmed and takes no taps while its request runs. */
public class BusyButton extends LinearLayout {
  public BusyButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setBusy(boolean busy) {
    // A disabled view ignores taps, so a busy row cannot start its request twice.
    setEnabled(!busy);
    setAlpha(busy ? 0.4f : 1f);
  }
}
