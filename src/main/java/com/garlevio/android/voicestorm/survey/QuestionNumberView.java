package com.garlevio.android.voicestorm.survey;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.garlevio.android.voicestorm.VoiceStormApp;

/**
 * A view for showing the question number.
 */
public class QuestionNumberView extends AppCompatTextView {

  /**
   * position is zero-based and shown as position + 1, so 0 shows "1". viewWidth sets both width
   * and height, which makes the view square.
   */
  public QuestionNumberView(Context context, int position, int currentPosition, int lastEnabledPosition, int viewWidth, int margin) {
    super(context);
    setText(Integer.toString(position + 1));
    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    setGravity(Gravity.CENTER);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWidth, viewWidth);
    params.setMargins(margin, margin, margin, margin);
    setLayoutParams(params);

    // The current question is always active, even beyond lastEnabledPosition. Every position up to
    // and including lastEnabledPosition is active too.
    if (position > lastEnabledPosition && position != currentPosition) { // If it is a greater position than the last enabled position, and it is not the current selected item, mark it as disabled
      applyDisabledStyle();
    } else {
      applyActiveStyle();
    }
  }

  private void applyDisabledStyle() {
    setBackgroundColor(Color.parseColor("#D2D2D2")); // Gray
    setTextColor(Color.BLACK);
  }

  private void applyActiveStyle() {
    setBackgroundColor(VoiceStormApp.getAccentColor());
    setTextColor(Color.WHITE);
  }

}
