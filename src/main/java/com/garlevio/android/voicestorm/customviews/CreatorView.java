/*
 * Shows a member's display name, followed by a middle dot and the formatted date once a date is
 * set. Each setter stores its value and redraws the text from both.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.garlevio.android.voicestorm.util.DateFormatter;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;

import java.util.Date;

/** The member who posted, with the date when one is set. */
public class CreatorView extends AppCompatTextView {
    private DsApiUserOverview user;
    private Date date;

    public CreatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDate(Date date) {
        this.date = date;
        update();
    }

    public void setUserOverview(DsApiUserOverview user) {
        this.user = user;
        update();
    }

    private void update() {
        String name = user != null ? user.displayName : null;
        // With no date only the name is shown; with one, the date's milliseconds are formatted and
        // joined after the name and the dot.
        setText(date == null ? name : TextUtils.concat(name, " · ", DateFormatter.formatDate(getContext(), date.getTime())));
    }
}
