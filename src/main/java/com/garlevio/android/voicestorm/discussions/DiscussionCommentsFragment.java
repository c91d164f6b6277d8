/*
 * Shows the comment thread of one post, with a comment bar when the user may comment. onCreate
 * reads the post id and an optional comment to highlight from the arguments. onCreateView sets up
 * the DiscussionCommentsViewController, starts the first fetch, attaches this fragment as
 * pagination listener and adds a CommentBarFragment when allowed. The fragment is registered as a
 * cursor observer in onCreateView and unregistered in onDestroyView. A loading flag, set by
 * onOlderEnd and cleared by onOlderLoaded, blocks load-more requests in between.
 */
package com.garlevio.android.voicestorm.discussions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.EndlessScrollAdapter;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.BaseStatusFragment;
import com.garlevio.android.voicestorm.customviews.DiscussionCommentsViewController;
import com.garlevio.android.voicestorm.jobs.DiscussionViewedJob;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;

public class DiscussionCommentsFragment extends BaseStatusFragment implements ContentCache.DiscussionCursorsListener, EndlessScrollAdapter.PaginationListener {
    public static final String TAG = DiscussionCommentsFragment.class.getName() + ".FRAGMENT_TAG";
    CommentBarFragment commentBarFragment;
    String postId;
    /**
     * Built only when both the parent and notification comment ids are in the arguments, and it
     * holds only those two ids.
     */
    public DsApiDiscussionComment highlightComment;
    /**
     * True from onOlderEnd until onOlderLoaded; while set, onLoadMore does nothing.
     */
    private boolean loading;
    DiscussionCommentsViewController commentsView;
    private View commentBarContainer;
    /**
     * Starts true in onCreate and is OR-ed with the adapter's request, so once true it stays true.
     */
    boolean shouldFocusInput;

    public static DiscussionCommentsFragment newInstance(Bundle extras) {
        DiscussionCommentsFragment fragment = new DiscussionCommentsFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Requires commentBarContainer to be assigned, which onCreateView does first. A visible bar
     * reserves a bottom margin equal to the bar dimension plus the container's vertical padding,
     * for example 56 + 8 + 8 = 72px, so the list ends above the bar.
     */
    private void setCommentBarVisible(int visibility) {
        this.commentBarContainer.setVisibility(visibility);
        if (commentsView == null) return;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commentsView.getLayoutParams();
        // Without existing layout params, new full-width, wrap-height params are created before
        // the margin is set.
        if (layoutParams == null) layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (visibility != View.VISIBLE) layoutParams.bottomMargin = 0;
        else {
            layoutParams.bottomMargin = getResources()
                    .getDimensionPixelSize(R.dimen.bar_bottom_action_comment) +
                    commentBarContainer.getPaddingTop() + commentBarContainer.getPaddingBottom();
        }
        commentsView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onFragmentHidden() {
        super.onFragmentHidden();
        getBaseActivity().hideKeyboard(null);
    }

    @Override
    protected void onFragmentShown() {
        super.onFragmentShown();
        // A viewed event is queued every time the fragment is shown.
        DiscussionViewedJob.enqueueView(postId, DsApiEnums.UserActivityReasonEnum.Organic, null);
        shouldFocusInput |= commentsView.getAdapter().shouldFocusInput();
        if (shouldFocusInput && commentBarFragment != null) {
            // Focusing and showing the keyboard wait anim_time milliseconds; the activity is
            // checked again because it may be gone when the callback runs.
            commentBarContainer.postDelayed(() -> {
                commentBarFragment.focusInput();
                if (getBaseActivity() != null) getBaseActivity().showKeyboard(null);
            }, getResources().getInteger(R.integer.anim_time));
        }
    }

    @Override
    public void onLoadMore() {
        if (loading) {
        } else {
            commentsView.fetchMoreDiscussionComments();
        }
    }

    @Override
    public void onReachTop() {

    }

    @Override
    public void onOlderEnd() {
        loading = true;
    }

    @Override
    public void onNewerEnd() {

    }

    @Override
    public void onOlderLoaded() {
        loading = false;
    }

    @Override
    public void onNewerLoaded() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArgs();
        postId = args.getString("com.garlevio.android.voicestorm.PostId");
        shouldFocusInput = true;
        // Only the notification comment id and parent comment id are copied into the highlight
        // placeholder.
        if (args.containsKey("com.garlevio.android.voicestorm.ParentCommentId") && args.containsKey("com.garlevio.android.voicestorm.NotificationForCommentId")) {
            highlightComment = new DsApiDiscussionComment();
            highlightComment.commentId = args.getLong("com.garlevio.android.voicestorm.NotificationForCommentId");
            highlightComment.parentCommentId = args.getLong("com.garlevio.android.voicestorm.ParentCommentId", 0);
        }
        ActivityNavigator.processExtras(args);

        onCreateComplete();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentLayout(R.layout.fragment_view_discussion_comment);
        swipeRefreshLayout.setEnabled(false);
        DsApiPost post = ContentCache.getPost(postId);
        setToolbarTitle(null, false);
        commentsView = (DiscussionCommentsViewController) findView(R.id.post_internal_discussion_comments);
        commentsView.setupChildViews(getBaseActivity());
        // The discussion is set with 0 before the fetch, which is the same value given to
        // CommentBarFragment below, so the controller knows which post to load.
        commentsView.setDiscussion(postId, 0);
        commentsView.fetchDiscussionComments();
        commentsView.getAdapter().setPaginationListener(this);
        commentsView.setCommentToHighlight(highlightComment);
        commentBarContainer = findView(R.id.comment_bar_container);
        if (PostHelper.isUserCommentable(post)) {
            setCommentBarVisible(View.VISIBLE);
            commentBarFragment = CommentBarFragment.newInstance(postId, 0);
            // The bar fragment is added only for commentable posts, so commentBarFragment stays
            // null otherwise, and onFragmentShown checks for that.
            getFragmentManager().beginTransaction().add(R.id.comment_bar_container, commentBarFragment, CommentBarFragment.TAG).commit();
        } else {
            setCommentBarVisible(View.GONE);
        }
        // The registration is paired with the unregister in onDestroyView, giving one registration
        // per view lifetime.
        ContentCache.getCursorObservable(postId).registerObserver(this);
        return getContentView();
    }

    @Override
    public void onDestroyView() {
        ContentCache.getCursorObservable(postId).unregisterObserver(this);
        super.onDestroyView();
    }
}
