/*
 * Holds one static decision: a post that cannot be shared now but has a clean permalink is sent as
 * that link through the system chooser, with the post title as subject.
 */
package com.garlevio.android.voicestorm.sharepost;

import android.content.Intent;
import android.text.TextUtils;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;

/**
 * Shares that do not need the share screen.
 */
public class ShareHelper {
    /**
     * A post the user may not share on the community's channels, but that has a link, is shared as
     * that link through the device's share sheet. True when it was; false leaves the share (and
     * every reaction) to the share screen.
     */
    public static boolean tryAdvancedShare(BaseActivity activity, DsApiPost post, DsApiEnums.ProviderReactionTypeEnum reactionType) {
        // Any one of these guards returns false: no post, any reaction type, a post that can be
        // shared now, or a null or empty permalink. For example, a post with canShareNow false, no
        // reaction and a permalink passes all four.
        if (post == null || reactionType != null || PostHelper.canShareNow(post) || TextUtils.isEmpty(post.cleanPermaLink)) {
            return false;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, post.title)
                .putExtra(Intent.EXTRA_TEXT, post.cleanPermaLink);
        // createChooser shows the chooser even when the user has set a default app for plain text.
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_link_chooser)));
        return true;
    }
}
