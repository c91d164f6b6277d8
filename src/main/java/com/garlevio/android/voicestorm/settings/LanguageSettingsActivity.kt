/*
 * Sets up the language settings screen: after the base activity's launch check, it adds
 * LanguageSettingsFragment to the container on first creation only.
 */
package com.garlevio.android.voicestorm.settings

import android.os.Bundle
import com.garlevio.abm.R
import com.garlevio.android.voicestorm.activity.BaseActivity

/** Hosts LanguageSettingsFragment. */
class LanguageSettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the launch state says to exit, setup stops here, skipping both the fragment and
        // finishSetup.
        if (getLaunchState().shouldExit()) {
            return
        }
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, LanguageSettingsFragment(), LanguageSettingsFragment.getFragmentTag()).commit()
        }
        finishSetup()
    }

    override fun getTitleResId(): Int {
        return R.string.title_activity_language_settings
    }
}
