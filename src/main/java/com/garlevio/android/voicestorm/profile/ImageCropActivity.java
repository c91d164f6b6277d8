/*
 * Hosts ImageCropFragment in R.id.container, handing it the launching intent's extras as its
 * arguments, and shows the back arrow in the action bar.
 */
package com.garlevio.android.voicestorm.profile;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.BaseActivity;

/**
 * Hosts the crop screen (ImageCropFragment, given the intent's extras); it answers the cropped
 * image's uri as its result.
 */
public final class ImageCropActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLaunchState().shouldExit()) {
            return;
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation, avoiding a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = new ImageCropFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, ImageCropFragment.TAG).commit();
        }
        finishSetup();
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_activity_image_crop;
    }
}
