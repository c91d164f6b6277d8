/*
 * Drives the comment list of a post's discussion. The screen calls setupChildViews, then
 * setDiscussion to observe the cached comments of the post and parent, then
 * fetchDiscussionComments to queue the first load. Jobs write into ContentCache, and the adapter's
 * callbacks turn each cache change into a list notification. Rows always read the cache and never
 * a copy. Opening a comment's replies registers a second listener on those cached replies, which
 * are drawn inside that comment's row, and every observer is dropped when the view leaves the
 * window.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.birbit.android.jobqueue.Job;
import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.EndlessScrollAdapter;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.databinding.CommentViewBinding;
import com.garlevio.android.voicestorm.discussions.CommentBarFragment;
import com.garlevio.android.voicestorm.discussions.DiscussionCommentViewHolder;
import com.garlevio.android.voicestorm.discussions.ViewDiscussionCommentLikesActivity;
import com.garlevio.android.voicestorm.jobs.DeleteCommentJob;
import com.garlevio.android.voicestorm.jobs.GetDiscussionCommentsJob;
import com.garlevio.android.voicestorm.jobs.PostReactionJob;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comments of a discussion (the top comments of a post, the newest first): the list, loaded from
 * the server into ContentCache and shown from there, older pages on demand, the replies of a comment
 * under it when opened, one comment highlighted, and the actions of the rows (like, likes, reply, edit,
 * delete). Replies and edits go through the screen's comment bar.
 */
public class DiscussionCommentsViewController extends FrameLayout implements DiscussionCommentViewHolder.CommentActionListener {
  /**
   * These are request codes handed to the jobs, one per kind of request; the listeners here do not
   * tell them apart.
   */
  private static final int RC_COMMENTS = 7301;
  private static final int RC_REPLIES = 7302;
  private static final int RC_LIKE = 7303;
  private static final int RC_DELETE = 7304;
  /**
   * Replies are asked for once per opening, with this size and no cursor, and no later page of
   * replies is requested here.
   */
  private static final int REPLIES_PAGE_SIZE = 50;

  private BaseActivity activity;
  private RecyclerView list;
  private View emptyView;
  private final CommentsAdapter adapter = new CommentsAdapter();
  private String postId;
  private long parentId;
  /** The older cursor last asked for, so that a page is not asked for twice. */
  private long requestedOlder;
  /**
   * This is the comment to mark and scroll to. It stays set, so every reset and every loaded page
   * tries again to reach it.
   */
  private DsApiDiscussionComment highlight;
  /** The comments whose replies are shown, with the listener to each one's replies. */
  private final Map<Long, RepliesListener> openReplies = new HashMap<>();

  public DiscussionCommentsViewController(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Must come before setDiscussion, because the adapter's callbacks use the list and the empty
   * view set here.
   */
  public void setupChildViews(BaseActivity activity) {
    this.activity = activity;
    LayoutInflater.from(getContext()).inflate(R.layout.controller_view_discussion_comments, this, true);
    list = findViewById(R.id.discussion_comments_list);
    emptyView = findViewById(R.id.discussion_comments_empty);
    list.setLayoutManager(new LinearLayoutManager(getContext()));
    list.setAdapter(adapter);
  }

  public void setDiscussion(String postId, long parentId) {
    this.postId = postId;
    this.parentId = parentId;
    // From here on, every change the jobs make to this discussion in the cache reaches the
    // adapter.
    ContentCache.getDiscussionCommentsObservable(postId, parentId).registerObserver(adapter);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // The adapter and each open thread's listener are unregistered, so the cache no longer calls
    // into a view that has left the screen.
    ContentCache.getDiscussionCommentsObservable(postId, parentId).unregisterSafely(adapter);
    for (Map.Entry<Long, RepliesListener> open : openReplies.entrySet()) {
      ContentCache.getDiscussionCommentsObservable(postId, open.getKey()).unregisterSafely(open.getValue());
    }
  }

  public void fetchDiscussionComments() {
    // no older page before this one is in: the cursor held until then is the old list's
    requestedOlder = ContentCache.getCursorsForComment(postId, parentId).beforeId;
    // Unlike fetchMoreDiscussionComments, no older cursor is passed here.
    enqueue(new GetDiscussionCommentsJob(activity, RC_COMMENTS, postId, parentId, null, null, null));
  }

  /** The next page of older comments, if there are more. */
  public void fetchMoreDiscussionComments() {
    long older = ContentCache.getCursorsForComment(postId, parentId).beforeId;
    // A cursor of 0 or less asks for nothing, and the same cursor as last time is already on its
    // way. For example, beforeId 120 sends one request; calls while it stays 120 do nothing; once
    // the page makes it 80, the next call asks for 80.
    if (older > 0 && older != requestedOlder) {
      requestedOlder = older;
      enqueue(new GetDiscussionCommentsJob(activity, RC_COMMENTS, postId, parentId, older, null, null));
    }
  }

  public CommentsAdapter getAdapter() {
    return adapter;
  }

  /** The comment (known by its id and its top comment's id) is shown marked, its page loaded and its replies opened. */
  public void setCommentToHighlight(DsApiDiscussionComment comment) {
    highlight = comment;
    showHighlight();
  }

  private void showHighlight() {
    if (highlight == null) {
      return;
    }
    // A reply is reached through its top comment, since only top comments are rows of the list;
    // for reply 55 under comment 12, topId is 12.
    long topId = highlight.parentCommentId > 0 ? highlight.parentCommentId : highlight.commentId;
    int position = indexOf(topId);
    // While the comment is not loaded yet, one more older page is asked for. onCommentsLoaded
    // calls this again, so paging goes on until the comment shows up or the cursor stops changing.
    if (position < 0) {
      fetchMoreDiscussionComments();
      return;
    }
    if (highlight.parentCommentId > 0 && !openReplies.containsKey(topId)) {
      openReplies(topId);
    }
    list.scrollToPosition(position);
  }

  private List<DsApiDiscussionComment> comments() {
    return ContentCache.getDiscussionCommentList(postId, parentId);
  }

  /**
   * This is a linear search by id over the cached top comments. It returns -1 when the id is
   * absent, which callers treat as nothing to scroll to or redraw.
   */
  private int indexOf(long commentId) {
    List<DsApiDiscussionComment> comments = comments();
    for (int i = 0; i < comments.size(); i++) {
      if (comments.get(i).commentId == commentId) {
        return i;
      }
    }
    return -1;
  }

  private void openReplies(long commentId) {
    // The listener is registered before the job is queued, so the replies' arrival reaches it. The
    // map entry makes bindRow draw the thread in the row, which stays empty until the replies
    // load.
    RepliesListener listener = new RepliesListener(commentId);
    openReplies.put(commentId, listener);
    ContentCache.getDiscussionCommentsObservable(postId, commentId).registerObserver(listener);
    enqueue(new GetDiscussionCommentsJob(activity, RC_REPLIES, postId, commentId, null, null, REPLIES_PAGE_SIZE));
    showRowAgain(commentId);
  }

  private void closeReplies(long commentId) {
    // remove both drops the thread from the map and hands its listener over to be unregistered;
    // the row is then redrawn without replies.
    ContentCache.getDiscussionCommentsObservable(postId, commentId).unregisterSafely(openReplies.remove(commentId));
    showRowAgain(commentId);
  }

  private void showRowAgain(long commentId) {
    int position = indexOf(commentId);
    if (position >= 0) {
      adapter.notifyItemChanged(position);
    }
  }

  private void enqueue(Job job) {
    VoiceStormApp.getInstance().getApiClient().addJobInBackground(job);
  }

  private void showError(DsApiResponse response) {
    activity.handleError(true, activity.getString(R.string.discussion_comments_error_default), null, response.error);
    // rows waiting for an answer show their state again
    adapter.notifyDataSetChanged();
  }

  private CommentBarFragment getCommentBar() {
    // This is null when the screen holds no fragment under the comment bar's tag, and the actions
    // that need the bar then do nothing.
    return (CommentBarFragment) activity.getSupportFragmentManager().findFragmentByTag(CommentBarFragment.TAG);
  }

  private void bindRow(CommentViewBinding binding, DiscussionCommentViewHolder holder, DsApiDiscussionComment comment, boolean isReply) {
    binding.setComment(comment);
    holder.bind(comment, isReply);
    // The highlighted comment itself is marked, whether a top comment or a reply. Other rows get
    // color 0, which is transparent, so a recycled row loses an old mark.
    boolean marked = highlight != null && highlight.commentId == comment.commentId;
    binding.commentRoot.setBackgroundColor(marked ? ContextCompat.getColor(getContext(), R.color.comment_highlight) : 0);
    binding.repliesContainer.removeAllViews();
    // Replies are bound with isReply true, so nesting stops at one level. Reply rows are inflated
    // anew on each bind and are not recycled.
    if (!isReply && openReplies.containsKey(comment.commentId)) {
      for (DsApiDiscussionComment reply : ContentCache.getDiscussionCommentList(postId, comment.commentId)) {
        CommentViewBinding replyBinding = inflateRow(binding.repliesContainer);
        bindRow(replyBinding, createHolder(replyBinding), reply, true);
        binding.repliesContainer.addView(replyBinding.getRoot());
      }
    }
  }

  private CommentViewBinding inflateRow(ViewGroup parent) {
    return DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.item_internal_discussion_comment, parent, false);
  }

  private DiscussionCommentViewHolder createHolder(CommentViewBinding binding) {
    DiscussionCommentViewHolder holder = new DiscussionCommentViewHolder(activity, binding);
    holder.setActionListener(this);
    return holder;
  }

  // -------------------------------------------------------------------- the rows' actions

  @Override
  public void onShowRepliesClick(@NonNull View v) {
    // The casts in these actions rely on each action view carrying its comment as its tag.
    long commentId = ((DsApiDiscussionComment) v.getTag()).commentId;
    if (openReplies.containsKey(commentId)) {
      closeReplies(commentId);
    } else {
      openReplies(commentId);
    }
  }

  @Override
  public void onLikeClick(@NonNull View v) {
    DsApiDiscussionComment comment = (DsApiDiscussionComment) v.getTag();
    ((BusyButton) v).setBusy(true);
    // This asks for the opposite of the current state, so a liked comment is unliked and an
    // unliked one is liked.
    enqueue(new PostReactionJob(activity, RC_LIKE, postId, comment.parentCommentId, comment.commentId, !comment.isLikedByUser));
  }

  @Override
  public void onLikeCountClick(@NonNull View v) {
    DsApiDiscussionComment comment = (DsApiDiscussionComment) v.getTag();
    ViewDiscussionCommentLikesActivity.launch(activity, new Intent()
        .putExtra("com.garlevio.android.voicestorm.PostId", postId)
        .putExtra("com.garlevio.android.voicestorm.ParentCommentId", comment.parentCommentId)
        .putExtra("com.garlevio.android.voicestorm.CurrentCommentId", comment.commentId));
  }

  /** The comment bar replies to the comment's thread, which opens to show the reply. */
  @Override
  public void onReplyClick(@NonNull View v) {
    DsApiDiscussionComment comment = (DsApiDiscussionComment) v.getTag();
    // Replying to a reply answers in its top comment's thread; for reply 55 under 12, the thread
    // of 12 is opened so the new reply shows there.
    long topId = comment.parentCommentId > 0 ? comment.parentCommentId : comment.commentId;
    if (!openReplies.containsKey(topId)) {
      openReplies(topId);
    }
    if (getCommentBar() != null) {
      getCommentBar().replyTo(comment);
    }
  }

  @Override
  public void onEditClick(@NonNull View v) {
    if (getCommentBar() != null) {
      getCommentBar().edit((DsApiDiscussionComment) v.getTag());
    }
  }

  @Override
  public void onDeleteClick(@NonNull View v) {
    enqueue(new DeleteCommentJob(activity, RC_DELETE, (DsApiDiscussionComment) v.getTag()));
  }

  // -------------------------------------------------------------------- the list

  public class CommentsAdapter extends EndlessScrollAdapter implements ContentCache.DiscussionCommentsListener {

    /** With no comment to read yet, the screen opens on writing one. */
    public boolean shouldFocusInput() {
      return comments().isEmpty();
    }

    @Override
    public int getItemCount() {
      return comments().size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return new RowHolder(inflateRow(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      super.onBindViewHolder(holder, position);
      RowHolder row = (RowHolder) holder;
      bindRow(row.binding, row.holder, comments().get(position), false);
    }

    private void updateEmptyView() {
      emptyView.setVisibility(comments().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onReset() {
      // A reset list has no older page in flight, so the next fetchMoreDiscussionComments may ask
      // for any cursor again.
      requestedOlder = 0;
      notifyDataSetChanged();
      updateEmptyView();
      showHighlight();
    }

    @Override
    public void onResponse(DsApiResponse response, int requestType) {
      // Every response delivered to this listener is shown as an error.
      showError(response);
    }

    @Override
    public void onCommentInserted(DsApiDiscussionComment comment, int position) {
      notifyItemInserted(position);
      updateEmptyView();
      list.scrollToPosition(position);
    }

    @Override
    public void onCommentUpdated(DsApiDiscussionComment comment, int position, String payload) {
      notifyItemChanged(position);
    }

    @Override
    public void onCommentsLoaded(String postId, Long parentCommentId, int offset, List<DsApiDiscussionComment> comments) {
      // The offset and size place the page; for example, 20 comments at offset 40 become items 40
      // to 59.
      notifyItemRangeInserted(offset, comments.size());
      resetLoadMore();
      updateEmptyView();
      // This checks again for the highlighted comment, which the new page may hold.
      showHighlight();
    }
  }

  private class RowHolder extends RecyclerView.ViewHolder {
    final CommentViewBinding binding;
    final DiscussionCommentViewHolder holder;

    RowHolder(CommentViewBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
      this.holder = createHolder(binding);
    }
  }

  /** Any change to the replies of a comment shows that comment's row again. */
  private class RepliesListener implements ContentCache.DiscussionCommentsListener {
    /**
     * Each callback redraws this comment's row, whatever position it is given.
     */
    final long commentId;

    RepliesListener(long commentId) {
      this.commentId = commentId;
    }

    private void changed() {
      showRowAgain(commentId);
    }

    @Override
    public void onReset() {
      changed();
    }

    @Override
    public void onResponse(DsApiResponse response, int requestType) {
      showError(response);
    }

    @Override
    public void onCommentInserted(DsApiDiscussionComment comment, int position) {
      changed();
    }

    @Override
    public void onCommentUpdated(DsApiDiscussionComment comment, int position, String payload) {
      changed();
    }

    @Override
    public void onCommentsLoaded(String postId, Long parentCommentId, int offset, List<DsApiDiscussionComment> comments) {
      changed();
    }
  }
}
