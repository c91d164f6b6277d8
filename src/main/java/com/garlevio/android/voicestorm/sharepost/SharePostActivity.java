/*
 * Opens the share composer in two steps. onCreate asks ShareActions to load the user's channels,
 * and the callback adds SharePostFragment with the activity's own extras as arguments. Both steps
 * happen only on first creation; after recreation the fragment manager restores the existing
 * fragment.
 */
package com.garlevio.android.voicestorm.sharepost;

import android.os.Bundle;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.ShareActions;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.dsapi.v1.DsApiResponse;

/**
 * The share composer for a post (its extras are the composer's arguments). The user's channels are
 * loaded first, so the composer starts with them.
 */
public class SharePostActivity extends BaseActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getLaunchState().shouldExit()) {
      return;
    }
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    if (savedInstanceState == null) {
      // The callback is found by method name, so onChannelsLoaded must keep that name;
      // @CallbackKeep marks it.
      ShareActions.get(getSupportFragmentManager()).loadChannels(createCallback("onChannelsLoaded"));
    }
    finishSetup();
  }

  @Override
  protected int getTitleResId() {
    return R.string.post_share;
  }

  @CallbackKeep
  private void onChannelsLoaded(DsApiResponse<?> response) {
    // The error is reported but does not stop the fragment from being added, so the composer opens
    // even when loading the channels failed.
    handleError(false, null, null, response.error);
    SharePostFragment fragment = new SharePostFragment();
    // getExtras returns null for an intent without extras, and the fragment then has no arguments.
    fragment.setArguments(getIntent().getExtras());
    getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, SharePostFragment.fragmentTag).commit();
  }
}
