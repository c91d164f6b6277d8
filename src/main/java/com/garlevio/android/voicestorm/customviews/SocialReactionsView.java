/*
 * Builds a horizontal row of styled text buttons, one for each reaction PostHelper returns for a
 * social post, and hides itself when there are none. Each tap reports this view and the reaction's
 * type, so one listener can serve many rows.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiProviderReaction;

/** The reactions a social post's network offers (like, comment, share), one button each. */
public class SocialReactionsView extends LinearLayout {
    public interface OnReactionClickListener {
        void onReactionClick(SocialReactionsView reactionsView, DsApiEnums.ProviderReactionTypeEnum reactionType);
    }

    /**
     * Read at tap time, so it may be set before or after bind.
     */
    private OnReactionClickListener listener;

    public SocialReactionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnClickReactionListener(OnReactionClickListener listener) {
        this.listener = listener;
    }

    public void bind(DsApiPost post) {
        // Clears the previous post's buttons so rebinding does not stack them.
        removeAllViews();
        // Non-social posts get no reactions, which hides the view below.
        DsApiProviderReaction[] reactions = post.isSocialPost ? PostHelper.getPostReactions(getContext(), post) : new DsApiProviderReaction[0];
        for (DsApiProviderReaction reaction : reactions) {
            // The four-argument constructor applies FeedAction as the default style resource.
            TextView button = new TextView(getContext(), null, 0, R.style.FeedAction);
            button.setText(reaction.displayText);
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onReactionClick(this, reaction.getReactionType());
                }
            });
            addView(button);
        }
        setVisibility(reactions.length > 0 ? VISIBLE : GONE);
    }
}
