package com.garlevio.android.voicestorm.directory;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.BaseActivity;

public class UserDirectoryActivity extends BaseActivity {

	private UserDirectoryFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stop before touching the action bar when the launch was aborted.
		if (getLaunchState().shouldExit()) return;

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);

		// Add the fragment only on a fresh start; after recreation the fragment manager restores
		// it under FRAGMENT_TAG, where it is looked up.
		if (savedInstanceState == null) {
			fragment = new UserDirectoryFragment();
			fragment.setArguments(getIntent().getExtras());

			getSupportFragmentManager().beginTransaction()
				.add(R.id.container, fragment, UserDirectoryFragment.FRAGMENT_TAG).commit();
		} else {
			fragment = (UserDirectoryFragment) getSupportFragmentManager().findFragmentByTag(UserDirectoryFragment.FRAGMENT_TAG);
		}

		finishSetup();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The Up arrow simply closes this screen.
		if (itemId == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Forwards a letter-index tap. Does nothing while fragment is null, which it is when the launch
	 * was aborted.
	 */
	public void quickScroll(View v) {
		if(fragment != null) {
			fragment.scrollToLetter(v);
		}
	}

	@Override
	@StringRes protected int getTitleResId() {
		return R.string.title_activity_user_directory;
	}
}
