/*
 * A single-choice list of display languages, read from the host activity's intent, with the
 * current one checked. A tap sets the picked position as the activity's result and finishes the
 * activity.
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
 * Picks the display language from BUNDLE_DISPLAY_LANGUAGES, BUNDLE_DISPLAY_PRIMARY checked; a tap
 * returns the picked index as BUNDLE_DISPLAY_PRIMARY.
 */
class DisplayLanguageFragment : Fragment() {
    object TAG {
        fun getTag(): String = DisplayLanguageFragment::class.java.name
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val intent = requireActivity().intent
        val list = ListView(requireContext())
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_single_choice,
                intent.getStringArrayListExtra("BUNDLE_DISPLAY_LANGUAGES")!!)
        // The checked position and the tapped position both index BUNDLE_DISPLAY_LANGUAGES, so the
        // result uses the same numbering as the input.
        list.setItemChecked(intent.getIntExtra("BUNDLE_DISPLAY_PRIMARY", -1), true)
        list.setOnItemClickListener { _, _, position, _ ->
            requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra("BUNDLE_DISPLAY_PRIMARY", position))
            requireActivity().finish()
        }
        return list
    }

    /** Back leaves without a choice. */
    fun handleBackPressed(): Boolean = false
}
