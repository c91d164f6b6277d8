/*
 * Inflates its own layout, keeps the three network buttons in fields and sends each of the four
 * buttons' clicks to a single Callback. The callback receives this view, so one callback can serve
 * many rows. bind sets the whole bar's visibility from PostHelper for the post. It shows each
 * network button only when the matching channel type is enabled, and Twitter appears for either of
 * its two channel types.
 */
package com.garlevio.android.voicestorm.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.channel.ChannelUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;

/**
 * A post's share bar: Share, and shortcuts to share on the Twitter, Facebook and LinkedIn channels the
 * community has. Shown when the user may share the post.
 */
public class ShareView extends LinearLayout {
    public interface Callback {
        void onShareClicked(ShareView view);

        void onTwitterShareClicked(ShareView view);

        void onFacebookShareClicked(ShareView view);

        void onLinkedInShareClicked(ShareView view);
    }

    private final View twitterButton;
    private final View facebookButton;
    private final View linkedInButton;
    /**
     * Null until setCallback is called. Each click listener reads the field at click time, so a
     * callback set after construction still works and clicks before that do nothing.
     */
    private Callback callback;

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot set to true the inflated views become children of this view, which is
        // what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.include_share_view, this, true);
        twitterButton = findViewById(R.id.share_view_twitter);
        facebookButton = findViewById(R.id.share_view_facebook);
        linkedInButton = findViewById(R.id.share_view_linkedin);
        // The plain share button is not kept in a field because bind never changes its visibility.
        findViewById(R.id.share_view_share).setOnClickListener(v -> {
            if (callback != null) {
                callback.onShareClicked(this);
            }
        });
        twitterButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onTwitterShareClicked(this);
            }
        });
        facebookButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onFacebookShareClicked(this);
            }
        });
        linkedInButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onLinkedInShareClicked(this);
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void bind(DsApiPost post) {
        // Only the bar's own visibility depends on the post. The network buttons below depend only
        // on the enabled channels.
        int visibility = PostHelper.getShareButtonVisibility(post, false);
        setVisibility(visibility);
        // Shown when either Twitter or TwitterNative is enabled, hidden with GONE otherwise, so it
        // takes no space.
        twitterButton.setVisibility(ChannelUtils.isChannelTypeEnabled(DsApiEnums.ChannelTypeEnum.Twitter)
                || ChannelUtils.isChannelTypeEnabled(DsApiEnums.ChannelTypeEnum.TwitterNative) ? VISIBLE : GONE);
        facebookButton.setVisibility(ChannelUtils.isChannelTypeEnabled(DsApiEnums.ChannelTypeEnum.Facebook) ? VISIBLE : GONE);
        linkedInButton.setVisibility(ChannelUtils.isChannelTypeEnabled(DsApiEnums.ChannelTypeEnum.LinkedIn) ? VISIBLE : GONE);
    }
}
