/*
 * Plays one video URL over the whole screen with the action bar hidden, then ends itself with a
 * result the opening screen reads. One code is returned when playback completes, another when a
 * configuration change reports portrait. createExtras is how a caller passes the URL in.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.customviews.PlaybackView;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;

/**
 * A post's video over the whole screen, opened while the device is held sideways. It ends with RESULT_VIDEO_ENDED when the video
 * has played to its end, or RESULT_ORIENTATION_CHANGE when the device is turned upright, so the
 * post plays it on inline.
 */
public class FullscreenVideoActivity extends BaseActivity {
  /**
   * Both codes differ from RESULT_OK (-1) and RESULT_CANCELED (0), so a back press, which leaves
   * the result at RESULT_CANCELED, stays distinct.
   */
  public static final int RESULT_VIDEO_ENDED = 1;
  public static final int RESULT_ORIENTATION_CHANGE = 2;
  private static final String EXTRA_VIDEO_URL = "com.garlevio.android.voicestorm.VideoUrl";

  public static Bundle createExtras(DsApiImageInfo media) {
    Bundle extras = new Bundle();
    extras.putString(EXTRA_VIDEO_URL, media.url);
    return extras;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When the launch state says to exit, nothing is set up.
    if (getLaunchState().shouldExit()) {
      return;
    }
    getSupportActionBar().hide();
    PlaybackView video = new PlaybackView(this, null);
    // The player fills the activity's content container.
    activityBinding.contentContainer.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    video.setOnCompletionListener(player -> {
      setResult(RESULT_VIDEO_ENDED);
      finish();
    });
    video.setVideoURI(Uri.parse(getIntent().getStringExtra(EXTRA_VIDEO_URL)));
    video.start();
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Only a change to portrait ends the screen; other configuration changes keep playing.
    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      setResult(RESULT_ORIENTATION_CHANGE);
      finish();
    }
  }
}
