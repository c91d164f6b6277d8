/*
 * Profile field whose display text can be cut to a maximum length with "..." appended; it also
 * carries the Fragment class set for it.
 */
package com.garlevio.android.voicestorm.profile.edit;

import androidx.fragment.app.Fragment;

import com.garlevio.android.voicestorm.util.BaseField;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class TruncatedValueItem extends BaseField {
    /**
     * Any negative value, the default -1 included, turns truncation off.
     */
    private int maxLength = -1;
    private Class<? extends Fragment> fragmentClass;

    public final void setFragmentClass(Class<? extends Fragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public final void setMaxLength(int value) {
        this.maxLength = value;
    }

    public final Class<? extends Fragment> getFragmentClass() {
        return this.fragmentClass;
    }

    @Override
    public String getDisplayText() {
        if (maxLength < 0) {
            return super.getDisplayText();
        }
        String text = super.getDisplayText();
        if (text != null && text.length() > maxLength) {
            // With maxLength 5, "Europe/Paris" becomes "Europ..."; the suffix is added after the
            // cut, so the result can reach maxLength + 3 characters.
            return text.substring(0, maxLength) + "...";
        }
        return text;
    }

    public TruncatedValueItem(String label, String... values) {
        // The varargs array is copied before it reaches BaseField, so later writes to the caller's
        // array do not change the field.
        super(label, Arrays.copyOf(values, values.length));
        Intrinsics.checkNotNullParameter(label, "name");
        Intrinsics.checkNotNullParameter(values, "value");
    }
}
