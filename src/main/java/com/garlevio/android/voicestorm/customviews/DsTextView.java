/*
 * A plain text view that adds nothing to AppCompatTextView; its one constructor only passes on the
 * layout's attributes.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The app's text view. */
public class DsTextView extends AppCompatTextView {
    public DsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
