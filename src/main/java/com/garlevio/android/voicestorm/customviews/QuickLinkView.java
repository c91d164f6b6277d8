/*
 * A text view that shows a custom link's title and keeps the link as its tag, so a click handler
 * can get it back with getTag. openLink decides how to open the link's address.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.garlevio.android.voicestorm.util.CustomTabHelper;
import com.garlevio.android.voicestorm.util.LinkUtils;
import com.garlevio.dsapi.v1.type.DsApiCustomLink;
import com.garlevio.dsapi.v1.type.DsApiEnums;

/** A custom link of the community, shown by its title and tagged with it. */
public class QuickLinkView extends AppCompatTextView {
    public QuickLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLink(DsApiCustomLink link) {
        // The link must not be null.
        setText(link.title);
        setTag(link);
    }

    /** Opens the link: in the app that handles its scheme, else in a custom tab. */
    public static void openLink(Context context, DsApiCustomLink link, DsApiEnums.CustomLinkTypeEnum type) {
        if (LinkUtils.isAppLink(link.url)) {
            // The new-task flag lets this start an activity from a context that is not an
            // Activity.
            context.startActivity(LinkUtils.createIntent(context, link.url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            CustomTabHelper.openUrl(link.url);
        }
    }
}
