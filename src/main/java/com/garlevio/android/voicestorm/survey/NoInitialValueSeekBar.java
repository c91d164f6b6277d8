/*
 * SeekBar that shows a transparent thumb of the real thumb's size until the user touches it, so an
 * untouched bar reads as unanswered. Construction tints the track and the real thumb with the app
 * accent colour, builds the invisible thumb, starts in the no-value state and registers the bar as
 * its own change listener. A user drag or touch clears hasNoValue, which swaps the real thumb back
 * in. Callers can reset it with setHasNoValue(true) and read it with getHasNoValue.
 */
package com.garlevio.android.voicestorm.survey;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.garlevio.android.voicestorm.VoiceStormApp;

/**
 * SeekBar that has indication when there is no value
 */

public class NoInitialValueSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
  private Drawable thumb;
  private Drawable noValueThumb;

  private boolean hasNoValue;

  public NoInitialValueSeekBar(Context context) {
    this(context, null);
  }

  public NoInitialValueSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initThumbs();
  }

  public NoInitialValueSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initThumbs();
  }

  private void initThumbs() {
    // Captured before setHasNoValue(true) replaces it, so the real thumb can be restored later.
    thumb = getThumb();
    getProgressDrawable().setColorFilter(VoiceStormApp.getAccentColor(), PorterDuff.Mode.SRC_IN); // initializing the seekbar
    thumb.setColorFilter(VoiceStormApp.getAccentColor(), PorterDuff.Mode.SRC_IN); // initializing the seekbar thumb

    // Invisible thumb with the same size as the real one
    noValueThumb = new ColorDrawable(Color.TRANSPARENT) {
      @Override
      public int getIntrinsicHeight() {
        // A plain ColorDrawable reports no intrinsic size, so both sizes come from the real thumb
        // to keep the thumb offset and track length unchanged when the thumbs are swapped.
        return thumb.getIntrinsicHeight();
      }

      @Override
      public int getIntrinsicWidth() {
        return thumb.getIntrinsicWidth();
      }
    };
    setHasNoValue(true);
    // SeekBar holds one change listener, so a listener set later replaces this one and the thumb
    // then stays hidden.
    setOnSeekBarChangeListener(this);
  }

  public void setHasNoValue(boolean hasNoValue) {
    this.hasNoValue = hasNoValue;
    updateThumb();
  }

  public boolean getHasNoValue() {
    return hasNoValue;
  }

  private void updateThumb() {
    if (hasNoValue) {
      setThumb(noValueThumb);
      // setSplitTrack exists from Lollipop on; turning it off keeps the track from being split
      // around a thumb that cannot be seen.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        setSplitTrack(false);
      }
    } else {
      setThumb(thumb);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        setSplitTrack(true);
      }
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Only user changes count; a setProgress call from code leaves the bar in the no-value state.
    if (this == seekBar && fromUser) {
      setHasNoValue(false);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    // The thumb shows as soon as a touch starts, even if the progress never changes.
    setHasNoValue(false);
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }

}
