/*
 * Builds a post's discussion header from its layout and forwards each tap to one callback: the
 * like button, the like count (which asks for the likes tab), the comment count and share. bind
 * fills the texts and shows or hides the header and each control from the post and the app's like
 * and comment permissions. Taps made before a callback is set do nothing.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.dsapi.v1.type.DsApiPost;

/**
 * The head of a post's discussion: like (with the number of likes, which opens the likes), the
 * comments (which open the discussion) and share. Shown when the post has a discussion.
 */
public class DiscussionHeaderView extends LinearLayout {
    public interface Callback {
        void onDiscussionLikeClicked(DiscussionHeaderView view);

        void onDiscussionClicked(DiscussionHeaderView view);

        /** Opens the discussion on the tab of the named fragment. */
        void onDiscussionOpenRequested(DiscussionHeaderView view, String fragmentName);

        void onDiscussionShareClicked(DiscussionHeaderView view);
    }

    /**
     * This fragment name goes with the like count's tap, so that the discussion opens on its
     * likes.
     */
    private static final String LIKES_FRAGMENT = "com.garlevio.android.voicestorm.discussions.ViewDiscussionLikesFragment";

    private final TextView likeButton;
    private final TextView likeCount;
    private final TextView comments;
    private Callback callback;

    public DiscussionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.include_internal_discussion_header, this, true);
        likeButton = findViewById(R.id.discussion_like);
        likeCount = findViewById(R.id.discussion_like_count);
        comments = findViewById(R.id.discussion_comments);
        likeButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onDiscussionLikeClicked(this);
            }
        });
        likeCount.setOnClickListener(v -> {
            if (callback != null) {
                callback.onDiscussionOpenRequested(this, LIKES_FRAGMENT);
            }
        });
        comments.setOnClickListener(v -> {
            if (callback != null) {
                callback.onDiscussionClicked(this);
            }
        });
        findViewById(R.id.discussion_share).setOnClickListener(v -> {
            if (callback != null) {
                callback.onDiscussionShareClicked(this);
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void bind(DsApiPost post) {
        bind(post, false);
    }

    /** Shows the post's likes and comments; alwaysShown keeps the header shown (the post's own screen) without a discussion. */
    public void bind(DsApiPost post, boolean alwaysShown) {
        setVisibility(alwaysShown || post.internalDiscussionsEnabled ? VISIBLE : GONE);
        // Missing statistics count as zero.
        long likes = post.statistics != null ? post.statistics.likeCount : 0;
        long commentCount = post.statistics != null ? post.statistics.commentCount : 0;
        likeButton.setText(post.isLikedByUser ? R.string.discussion_liked : R.string.discussion_like);
        likeButton.setSelected(post.isLikedByUser);
        // Every bind enables the like button again, undoing an earlier setEnabledForLike(false).
        setEnabledForLike(true);
        // The like button needs both the app-wide permission and the post's own; the like count
        // stays shown either way.
        likeButton.setVisibility(PostHelper.canLikePosts() && post.userLikeable ? VISIBLE : GONE);
        // The plural form is chosen from the count cast to int, while the full long fills the
        // text; in English, 1 picks the singular form and 3 the plural.
        likeCount.setText(getResources().getQuantityString(R.plurals.discussion_like_count, (int) likes, likes));
        comments.setText(getResources().getQuantityString(R.plurals.discussion_comment_count, (int) commentCount, commentCount));
        // As with likes, the comment count shows only when both the app and the post allow
        // comments.
        comments.setVisibility(PostHelper.canCommentPosts() && post.userCommentable ? VISIBLE : GONE);
    }

    /** The header's horizontal insets: 0 lets it (and the line over it) run the full width. */
    public void setHorizontalMarginsForTopBorder(int margin) {
        // Only the left and right padding change; top and bottom stay as they were.
        setPadding(margin, getPaddingTop(), margin, getPaddingBottom());
    }

    public void setEnabledForLike(boolean enabled) {
        likeButton.setEnabled(enabled);
    }
}
