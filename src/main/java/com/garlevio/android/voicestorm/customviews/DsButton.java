/*
 * A plain button that adds nothing to AppCompatButton; its one constructor only passes on the
 * layout's attributes.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** The app's button. */
public class DsButton extends AppCompatButton {
    public DsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
