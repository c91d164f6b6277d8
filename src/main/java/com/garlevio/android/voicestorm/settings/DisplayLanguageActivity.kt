/*
 * Hosts the display-language settings screen in the same way: DisplayLanguageFragment is added
 * once under its tag, and it gets the first chance to handle back presses.
 */
package com.garlevio.android.voicestorm.settings

import android.os.Bundle
import com.garlevio.abm.R
import com.garlevio.android.voicestorm.activity.BaseActivity

class DisplayLanguageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the launch state says to exit, setup stops here and finishSetup is not called.
        if (getLaunchState().shouldExit()) {
            return
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The fragment is added only on first creation, because a restored state already brings
        // the fragment back.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, DisplayLanguageFragment(), DisplayLanguageFragment.TAG.getTag()).commit()
        }
        finishSetup()
    }

    override fun getTitleResId(): Int {
        return R.string.title_activity_display_language
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentByTag(DisplayLanguageFragment.TAG.getTag()) as? DisplayLanguageFragment
        // When no fragment is found under the tag, the back press counts as not handled.
        val backUp = fragment?.handleBackPressed() ?: false
        if (!backUp) {
            super.onBackPressed()
        }
    }
}
