/*
 * A multiple-choice list of content languages, read from the host activity's intent. Its checks go
 * back to the activity as the result when back is pressed. handleBackPressed returns false, so the
 * back press itself is left to the host.
 */
package com.garlevio.android.voicestorm.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment

/**
 * Picks the content languages from BUNDLE_CONTENT_LANGUAGES, checked as in BUNDLE_CONTENT_SELECTIONS;
 * the primary one (BUNDLE_CONTENT_PRIMARY) stays checked. Back returns the checks as
 * BUNDLE_CONTENT_SELECTIONS.
 */
class ContentLanguageFragment : Fragment() {
    object TAG {
        fun getTag(): String = ContentLanguageFragment::class.java.name
    }

    private lateinit var list: ListView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val intent = requireActivity().intent
        // Defaults to -1 when absent, which matches no position, so every item can then be
        // unchecked.
        val primary = intent.getIntExtra("BUNDLE_CONTENT_PRIMARY", -1)
        list = ListView(requireContext())
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_multiple_choice,
                intent.getStringArrayListExtra("BUNDLE_CONTENT_LANGUAGES")!!)
        if (savedInstanceState == null) {
            // The selections array is matched to the languages by index, and it is applied only on
            // first creation.
            intent.getBooleanArrayExtra("BUNDLE_CONTENT_SELECTIONS")!!.forEachIndexed { i, checked -> list.setItemChecked(i, checked) }
        }
        // By the time this runs, the tap has already toggled the item, so tapping the primary
        // checks it again at once while other items toggle freely.
        list.setOnItemClickListener { _, _, position, _ -> if (position == primary) list.setItemChecked(position, true) }
        return list
    }

    fun handleBackPressed(): Boolean {
        // One flag per list item, in list order: the same shape as the incoming
        // BUNDLE_CONTENT_SELECTIONS. For example, three languages with the second unchecked give
        // [true, false, true].
        val selections = BooleanArray(list.count) { list.isItemChecked(it) }
        requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra("BUNDLE_CONTENT_SELECTIONS", selections))
        return false
    }
}
