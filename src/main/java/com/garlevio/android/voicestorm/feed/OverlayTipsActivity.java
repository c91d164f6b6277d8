/*
 * Shows a full-screen text view of tips on a transparent theme, inside the base activity's
 * container, and finishes when that view is tapped. Nothing is built when the launch state says
 * the activity should exit.
 */
package com.garlevio.android.voicestorm.feed;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.util.DisplayUtils;

/** The feed's one-time tips, over the feed that shows through; a tap anywhere closes them. */
public class OverlayTipsActivity extends BaseActivity {

  @Override
  public int getThemeResId() {
    return R.style.TransparentTheme;
  }

  @Override
  protected int getTitleResId() {
    return 0;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Returns before any view exists, so the container is never touched on an exiting launch.
    if (getLaunchState().shouldExit()) {
      return;
    }
    TextView tips = new TextView(this);
    tips.setText(R.string.feed_overlay_tips);
    tips.setTextColor(ContextCompat.getColor(this, R.color.white));
    tips.setBackgroundResource(R.color.feed_overlay_tips_background);
    tips.setGravity(Gravity.CENTER);
    // The 32 dp padding is converted to pixels, so it keeps the same physical size on every screen
    // density.
    int padding = DisplayUtils.dpToPx(this, 32);
    tips.setPadding(padding, padding, padding, padding);
    // The view fills its parent when added below, so a tap anywhere on the screen reaches this
    // listener.
    tips.setOnClickListener(v -> finish());
    ((ViewGroup) findViewById(R.id.container)).addView(tips, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }
}
