/*
 * Builds a language settings screen with a display-language row and a content-language row. Each
 * row appears only when there is something to choose. onCreateView derives parallel lists of
 * languages, labels and selection flags from the shared settings and the current user. Each row's
 * click starts an activity, passing those lists and a request code. onActivityResult reads the
 * chosen index or flags back and starts a profile update, naming onSetDisplayLanguage or
 * onSetContentLanguages as the callback; those methods refresh the row labels.
 */
package com.garlevio.android.voicestorm.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.garlevio.abm.R
import com.garlevio.android.voicestorm.ShareActions.FragmentLanguageSettingBinding
import com.garlevio.android.voicestorm.activity.BaseScreenFragment
import com.garlevio.android.voicestorm.activity.CallbackKeep
import com.garlevio.android.voicestorm.activity.MessageDialogFragment
import com.garlevio.android.voicestorm.profile.ProfileTaskFragment
import com.garlevio.dsapi.v1.DsApiCurrentUser
import com.garlevio.dsapi.v1.DsApiResponse
import com.garlevio.dsapi.v1.DsApiSettings
import com.garlevio.dsapi.v1.type.DsApiLanguage

class LanguageSettingsFragment : BaseScreenFragment() {
    companion object {
        /**
         * Built from the class name plus a suffix, so the tag is distinct per fragment class.
         */
        private val fragmentTag = LanguageSettingsFragment::class.java.name + ".FRAGMENT_TAG"
        fun getFragmentTag(): String {
            return fragmentTag
        }
    }

    /**
     * Assigned only in onActivityResult before a display-language update; onSetDisplayLanguage
     * dismisses it, so that callback relies on it being set.
     */
    private lateinit var progress: DialogFragment

    private lateinit var binding: FragmentLanguageSettingBinding
    private lateinit var settings: DsApiSettings

    /**
     * displayLanguages, displayLanguageNames and displayEnglishNames are parallel: the same index
     * is the same language. All three are assigned only when there is more than one interface
     * language.
     */
    private lateinit var displayLanguages: List<DsApiLanguage>
    private lateinit var displayLanguageNames: ArrayList<String>
    private lateinit var displayEnglishNames: ArrayList<String>
    /**
     * Index into the display lists, or -1 when the user's primary language is not among them.
     */
    private var displayPrimary: Int = 0

    private lateinit var contentLanguages: List<DsApiLanguage>
    private lateinit var contentLanguageNames: ArrayList<String>
    /**
     * Parallel to contentLanguages; true marks a language the user has chosen.
     */
    private lateinit var contentSelections: BooleanArray
    private var contentPrimary: Int = 0

    /**
     * Lets onActivityResult tell which of the two activities returned.
     */
    private val displayRequestCode = 1765
    private val contentRequestCode = 1783

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        settings = DsApiSettings.getInstance()
        binding = FragmentLanguageSettingBinding.inflate(inflater, container, false)

        displayLanguages = loadInterfaceLanguages()
        // With zero or one interface language there is nothing to pick, so the row is hidden and
        // the other display lists stay unassigned.
        if (displayLanguages.size > 1) {
            displayEnglishNames = buildDisplayEnglishNames()
            displayLanguageNames = buildDisplayLabels()
            displayPrimary = findPrimaryDisplayIndex()
            updateDisplayPrimaryLabel()

            binding.displayLanguageContainer.setOnClickListener {
                val i = Intent(activity, DisplayLanguageActivity::class.java)
                i.putStringArrayListExtra("BUNDLE_DISPLAY_LANGUAGES", ArrayList(displayLanguageNames))
                i.putExtra("BUNDLE_DISPLAY_PRIMARY", displayPrimary)
                startActivityForResult(i, displayRequestCode)
            }
        } else {
            binding.displayLanguageContainer.visibility = View.GONE
        }

        if (settings.isContentLanguagesEnabled()) {
            contentLanguages = buildContentLanguages()
            contentLanguageNames = buildContentLabels()
            // Sized from contentLanguageNames, so the labels must be built first.
            contentSelections = buildContentSelections()
            // Also sets contentPrimary and forces the primary language's flag to true.
            updateContentPrimaryLabel()

            binding.contentLanguageContainer.setOnClickListener {
                val i = Intent(activity, ContentLanguageActivity::class.java)
                i.putStringArrayListExtra("BUNDLE_CONTENT_LANGUAGES", ArrayList(contentLanguageNames))
                i.putExtra("BUNDLE_CONTENT_SELECTIONS", contentSelections)
                i.putExtra("BUNDLE_CONTENT_PRIMARY", contentPrimary)
                startActivityForResult(i, contentRequestCode)
            }
        } else {
            binding.contentLanguageContainer.visibility = View.GONE
        }

        return binding.root
    }

    private fun loadInterfaceLanguages(): List<DsApiLanguage> {
        val interfaceLangs = mutableListOf<DsApiLanguage>()
        settings.languages.forEach { if (it.interfaceSupport) interfaceLangs.add(it) }
        return interfaceLangs
    }

    private fun buildDisplayEnglishNames(): ArrayList<String> {
        return ArrayList(displayLanguages.map { it.englishName })
    }

    private fun buildDisplayLabels(): ArrayList<String> {
        return ArrayList(displayLanguages.map { formatLanguageLabel(it) })
    }

    private fun buildContentLanguages(): List<DsApiLanguage> {
        val languages: MutableList<DsApiLanguage>
        // With no configured content languages, every language in settings is offered, in settings
        // order.
        if (settings.contentLanguages == null) {
            languages = mutableListOf()
            settings.languages.forEach { languages.add(it) }
        } else {
            // Display languages first, then any configured content languages not yet included
            languages = ArrayList(displayLanguages)
            settings.contentLanguages.forEach {
                // Configured codes missing from settings.languages are skipped; the contains check
                // keeps display languages from appearing twice.
                val idx = indexOfIsoCode(settings.languages, it)
                if (idx != -1) {
                    val lang = settings.languages[idx]
                    if (!languages.contains(lang)) {
                        languages.add(lang)
                    }
                }
            }
        }
        return languages
    }

    private fun buildContentLabels(): ArrayList<String> {
        return ArrayList(contentLanguages.map { formatLanguageLabel(it) })
    }

    private fun buildContentSelections(): BooleanArray {
        val user = DsApiCurrentUser.getInstance().user
        // User languages absent from contentLanguages are ignored. Example: contentLanguages en,
        // fr, de and user languages fr, ja give false, true, false.
        val selections = BooleanArray(contentLanguageNames.size)
        user.languages.forEach {
            val idx = indexOfIsoCode(contentLanguages, it)
            if (idx != -1) {
                selections[idx] = true
            }
        }
        return selections
    }

    private fun findPrimaryDisplayIndex(): Int {
        val user = DsApiCurrentUser.getInstance().user
        // Returns -1 when the user's primary language has no interface support, and
        // updateDisplayPrimaryLabel then leaves the label as it is.
        return indexOfIsoCode(displayLanguages, user.primaryLanguage)
    }

    private fun updateDisplayPrimaryLabel() {
        if (displayPrimary != -1) {
            binding.displayLanguage.text = displayEnglishNames[displayPrimary]
        }
    }

    private fun updateContentPrimaryLabel() {
        val user = DsApiCurrentUser.getInstance().user
        // The primary counts as selected even if the user's list omits it. Example: flags true,
        // false, true with primary at 0 give "English +1".
        contentPrimary = indexOfIsoCode(contentLanguages, user.primaryLanguage)
        if (contentPrimary != -1) {
            contentSelections[contentPrimary] = true
            var primaryLabel = contentLanguages[contentPrimary].englishName
            // With a single content language no count suffix is possible.
            if (contentSelections.size > 1) {
                var checkCount = 0
                contentSelections.indices.forEach {
                    if (contentSelections[it]) {
                        checkCount++
                    }
                }
                if (checkCount > 1) {
                    primaryLabel += " +${checkCount - 1}"
                }
            }
            binding.contentLanguage.text = primaryLabel
        }
    }

    @CallbackKeep
    private fun onSetDisplayLanguage(response: DsApiResponse<*>) {
        progress.dismiss()

        // displayPrimary was set to the new index before the request, so the toast names the newly
        // chosen language.
        val msg = getString(R.string.language_primary_updated, displayLanguages[displayPrimary].nativeName)
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()

        updateDisplayPrimaryLabel()
        // The content row's primary also comes from the user's primary language, so its label is
        // recomputed here.
        if (settings.isContentLanguagesEnabled()) {
            updateContentPrimaryLabel()
        }
    }

    @CallbackKeep
    private fun onSetContentLanguages(response: DsApiResponse<*>) {
        // No progress dialog is shown for content changes, so there is none to dismiss here.
        if (settings.isContentLanguagesEnabled()) {
            updateContentPrimaryLabel()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == displayRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra yields -1. Picking the current index also sends no request.
                val newSelection = data!!.getIntExtra("BUNDLE_DISPLAY_PRIMARY", -1)
                if (newSelection != -1 && newSelection != displayPrimary) {
                    // Stored before the request so that onSetDisplayLanguage reads the new index.
                    displayPrimary = newSelection

                    val progressMsg = getString(R.string.language_updating_primary_language)
                    progress = MessageDialogFragment.showProgress(activity, progressMsg, false)
                    ProfileTaskFragment.attach(this.fragmentManager!!).updatePrimaryLanguage(displayLanguages[newSelection].isoCode, createCallback("onSetDisplayLanguage"))
                }
            }
        } else if (requestCode == contentRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                val newSelections = data!!.getBooleanArrayExtra("BUNDLE_CONTENT_SELECTIONS")
                // Keeping a copy means later changes to the returned array do not alter the
                // fragment's flags.
                contentSelections = newSelections!!.copyOf()

                val profile = ProfileTaskFragment.attach(this.fragmentManager!!)
                val user = DsApiCurrentUser.getInstance().user
                // Replaces the user's languages with the codes of the checked entries, in
                // contentLanguages order.
                user.languages = selectionsToIsoCodes(newSelections)
                profile.saveUser(user, true, createCallback("onSetContentLanguages"))
            }
        }
    }

    private fun selectionsToIsoCodes(selections: BooleanArray?): ArrayList<String> {
        val isoCodes = ArrayList<String>()

        if (selections != null) {
            var checkIndex = 0
            // The element is unused; checkIndex walks the same positions, so flag i maps to
            // contentLanguages[i]. Example: flags false, true, true over en, fr, de give fr, de.
            selections.forEach {
                if (selections[checkIndex++]) {
                    isoCodes.add(contentLanguages[checkIndex - 1].isoCode)
                }
            }
        }

        return isoCodes
    }

    // Index of the language whose lowercased ISO code equals the given code, or -1
    private fun indexOfIsoCode(languageList: List<DsApiLanguage>, isoCode: String): Int {
        // Only the list's codes are lowercased, so the code passed in must already be lowercase to
        // match. The first match wins. Because forEachIndexed is inline, return exits this
        // function.
        languageList.forEachIndexed { i, lang ->
            if (lang.isoCode.lowercase() == isoCode) {
                return i
            }
        }
        return -1
    }

    private fun formatLanguageLabel(lang: DsApiLanguage): String {
        // For example, "German (Deutsch)".
        return lang.englishName + " (" + lang.nativeName + ")"
    }
}
