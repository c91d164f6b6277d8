/*
 * Keeps a named field's editable values in a list copied from its initial values, so edits can
 * later be checked against the originals. Index 0 holds the value that gets edited, addValue
 * appends further values, and the display text joins all of them.
 */
package com.garlevio.android.voicestorm.profile.edit

import com.garlevio.android.voicestorm.util.BaseField
import com.garlevio.android.voicestorm.util.DisplayUtils

class EditableField(name: String, vararg value: String) : BaseField(name, *value) {
    private var required = false
    /**
     * setValue, getValue and isModified all read index 0, so they need at least one initial value.
     */
    private val values = ArrayList(DisplayUtils.copyValues(getInitialValues()))
    private var limit = 1

    fun setRequired(required: Boolean) {
        this.required = required
    }

    fun setValue(value: String) {
        values[0] = value
    }

    override fun getValue(): String {
        return values[0]
    }

    override fun getDisplayText(): String? {
        // An empty list gives null; values ["a", "b"] give "a, b".
        return if (values.size < 1) {
            null
        } else {
            var displayValue = values[0]
            for (x in 1 until values.size) {
                displayValue += ", ${values[x]}"
            }
            displayValue
        }
    }

    fun getLimit(): Int? {
        return limit
    }

    fun isModified(): Boolean {
        // Only the first value is compared, so values added through addValue never count as a
        // modification.
        return values[0] != getInitialValues()[0]
    }

    fun isMissingRequired(): Boolean {
        if (required) {
            val v = getValue()
            // A required field holding only spaces counts as missing.
            return v.trim().isEmpty()
        }
        return false
    }

    fun getRequired(): Boolean {
        return required
    }

    override fun addValue(value: String) {
        values.add(value)
    }

    fun setLimit(limit: Int) {
        this.limit = limit
    }
}
