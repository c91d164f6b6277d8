package com.garlevio.android.voicestorm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garlevio.abm.R;

/** Shows one image full screen; pinching zooms it. */
public class PinchToZoomActivity extends BaseActivity {
  private static final String EXTRA_IMAGE_URL = "com.garlevio.android.voicestorm.ImageUrl";

  public static void start(Activity activity, String imageUrl) {
    activity.startActivity(new Intent(activity, PinchToZoomActivity.class).putExtra(EXTRA_IMAGE_URL, imageUrl));
  }

  @Override
  protected int getTitleResId() {
    return 0;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getLaunchState().shouldExit()) return;
    ImageView image = new ImageView(this);
    ((ViewGroup) findViewById(R.id.container)).addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    Glide.with(image).load(getIntent().getStringExtra(EXTRA_IMAGE_URL)).into(image);
    ScaleGestureDetector detector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
      @Override
      public boolean onScale(ScaleGestureDetector d) {
        float scale = Math.max(1f, Math.min(5f, image.getScaleX() * d.getScaleFactor()));
        image.setScaleX(scale);
        image.setScaleY(scale);
        return true;
      }
    });
    image.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    finishSetup();
  }
}
