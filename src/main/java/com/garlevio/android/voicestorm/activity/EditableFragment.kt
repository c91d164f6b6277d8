/*
 * Base for screens that edit data and may hold unsaved changes. It puts a custom done icon into
 * the toolbar as the save menu item's action view, and a tap on that icon calls onSaveChanges. On
 * exit it shows a save-or-discard dialog when hasUnsavedChanges reports true. Subclasses supply
 * those three hooks.
 */
package com.garlevio.android.voicestorm.activity

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import com.garlevio.abm.R
import com.garlevio.android.voicestorm.customviews.AlertDialogBuilder

abstract class EditableFragment : BaseScreenFragment(), View.OnClickListener {

    /**
     * Created again each time the options menu is built in onCreateOptionsMenu; reading it before
     * that throws, since it is lateinit.
     */
    protected lateinit var doneButton: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called, so the done button and up indicator
        // are never set up.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_profile_edit, menu)
        val customInflater = LayoutInflater.from(context)
        // The toolbar is passed only as the parent for layout params, with attachToRoot false; the
        // menu item, not the toolbar, holds the view as its action view.
        doneButton = customInflater.inflate(R.layout.menu_profile_done_custom_view,
                baseActivity.toolbar, false) as ImageView
        doneButton.setOnClickListener(this)
        menu.findItem(R.id.menu_profile_edit_save).actionView = doneButton
        baseActivity.supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_up_indicator)
    }

    /**
     * Returns true only after showing the save-or-discard dialog; with no unsaved changes it shows
     * nothing and returns false.
     */
    override fun confirmExit(): Boolean {
        if (hasUnsavedChanges()) {
            AlertDialogBuilder(context).setMessage(R.string.dialog_title_save_changes).setPositiveButton(
                    R.string.dialog_save_changes_positive,
                    DialogInterface.OnClickListener { dialog, which -> onSaveChanges() }).setNegativeButton(
                    R.string.dialog_save_changes_negative, DialogInterface.OnClickListener { dialog, which -> onDiscardChanges() }).show()
            return true
        }
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The up arrow goes through the activity's back handling, so it acts like the back
                // key.
                baseActivity.onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    abstract fun onDiscardChanges()

    abstract fun onSaveChanges()

    abstract fun hasUnsavedChanges(): Boolean

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Within this class only the done button gets this listener, so a click here means save.
     */
    override fun onClick(v: View) {
        onSaveChanges()
    }

}
