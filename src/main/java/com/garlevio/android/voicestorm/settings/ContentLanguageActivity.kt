/*
 * Hosts the content-language settings screen. After base setup it adds ContentLanguageFragment
 * under its tag, and on back it lets that fragment act first.
 */
package com.garlevio.android.voicestorm.settings

import android.os.Bundle
import com.garlevio.abm.R
import com.garlevio.android.voicestorm.activity.BaseActivity

class ContentLanguageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the launch state says to exit, setup stops here and finishSetup is not called.
        if (getLaunchState().shouldExit()) {
            return
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // On recreation the fragment manager restores the fragment it already had, so adding it
        // again would create a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, ContentLanguageFragment(), ContentLanguageFragment.TAG.getTag()).commit()
        }
        finishSetup()
    }

    override fun getTitleResId(): Int {
        return R.string.title_activity_content_language
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentByTag(ContentLanguageFragment.TAG.getTag()) as? ContentLanguageFragment
        // A missing fragment, or a false result from it, both fall through to the default back
        // handling.
        if (fragment?.handleBackPressed() != true) {
            super.onBackPressed()
        }
    }
}
