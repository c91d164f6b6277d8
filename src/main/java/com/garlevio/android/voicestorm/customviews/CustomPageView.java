package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.widget.FrameLayout;

/** A custom page shown in a list (the feed's showcase header). */
public class CustomPageView extends FrameLayout {
    public CustomPageView(Context context) {
        super(context);
    }
}
