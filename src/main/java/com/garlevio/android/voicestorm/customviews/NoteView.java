/*
 * Shows a post's note; setNotes only sets the text, so a null note leaves the view empty.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The note the creator of a post added to it. */
public class NoteView extends AppCompatTextView {
    public NoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNotes(String notes) {
        setText(notes);
    }
}
