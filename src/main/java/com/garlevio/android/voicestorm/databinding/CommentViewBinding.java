/*
 * Holds every view of a comment row, found by id at construction, plus three values that callers
 * set and read back. The theme colour tints the action texts. The listener becomes the click
 * handler of the like button, reply button, like count and more-replies text. The comment becomes
 * those same views' tag. Because a handler receives the tapped view, setComment must run for each
 * bound comment so the tags are current when taps arrive.
 */
package com.garlevio.android.voicestorm.databinding;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.customviews.BusyButton;
import com.garlevio.android.voicestorm.discussions.DiscussionCommentViewHolder.CommentActionListener;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;

/**
 * The binding of layout/item_internal_discussion_comment: a comment row. The listener gets the taps on
 * the row's buttons; each button carries the bound comment as its tag.
 */
public abstract class CommentViewBinding extends BaseBinding {
  public final View commentRoot;
  public final ImageView avatar;
  public final View commentBody;
  public final TextView commentText;
  public final TextView dateText;
  public final View editedDivider;
  public final View editedLabel;
  public final View actionsBar;
  public final BusyButton likeButton;
  public final ImageView likeIcon;
  public final TextView likeText;
  public final View replyDivider;
  public final TextView replyButton;
  public final View likeCountContainer;
  public final TextView likeCountText;
  public final View messageContainer;
  public final View messageDivider;
  public final TextView messageText;
  public final TextView moreRepliesText;
  public final ViewGroup repliesContainer;
  /**
   * Kept so getThemeColor returns what was set, even null.
   */
  private Integer themeColor;
  private CommentActionListener listener;
  private DsApiDiscussionComment comment;

  protected CommentViewBinding(DataBindingComponent component, View root) {
    super(component, root);
    // Any id missing from the layout leaves its field null.
    commentRoot = root.findViewById(R.id.comment_root);
    avatar = root.findViewById(R.id.comment_avatar);
    commentBody = root.findViewById(R.id.comment_body);
    commentText = root.findViewById(R.id.comment_text);
    dateText = root.findViewById(R.id.comment_date);
    editedDivider = root.findViewById(R.id.comment_edited_divider);
    editedLabel = root.findViewById(R.id.comment_edited_label);
    actionsBar = root.findViewById(R.id.comment_actions_bar);
    likeButton = root.findViewById(R.id.comment_like_button);
    likeIcon = root.findViewById(R.id.comment_like_icon);
    likeText = root.findViewById(R.id.comment_like_text);
    replyDivider = root.findViewById(R.id.comment_reply_divider);
    replyButton = root.findViewById(R.id.comment_reply_button);
    likeCountContainer = root.findViewById(R.id.comment_like_count_container);
    likeCountText = root.findViewById(R.id.comment_like_count_text);
    messageContainer = root.findViewById(R.id.comment_message_container);
    messageDivider = root.findViewById(R.id.comment_message_divider);
    messageText = root.findViewById(R.id.comment_message_text);
    moreRepliesText = root.findViewById(R.id.comment_more_replies);
    repliesContainer = root.findViewById(R.id.comment_replies_container);
    // the author and the mentions in the text are links
    commentText.setMovementMethod(LinkMovementMethod.getInstance());
  }

  /** The colour of the row's actions. */
  public void setThemeColor(@Nullable Integer themeColor) {
    this.themeColor = themeColor;
    // Null changes no colours: the texts keep whatever tint they had before.
    if (themeColor != null) {
      // Only the text colours change; the like icon keeps its own.
      likeText.setTextColor(themeColor);
      replyButton.setTextColor(themeColor);
      moreRepliesText.setTextColor(themeColor);
    }
  }

  @Nullable
  public Integer getThemeColor() {
    return themeColor;
  }

  public void setListener(@Nullable CommentActionListener listener) {
    this.listener = listener;
    // Each handler is a method reference bound to this listener, so the listener gets the tapped
    // view; null clears all four handlers.
    likeButton.setOnClickListener(listener == null ? null : listener::onLikeClick);
    replyButton.setOnClickListener(listener == null ? null : listener::onReplyClick);
    likeCountContainer.setOnClickListener(listener == null ? null : listener::onLikeCountClick);
    moreRepliesText.setOnClickListener(listener == null ? null : listener::onShowRepliesClick);
  }

  @Nullable
  public CommentActionListener getListener() {
    // Returns the listener set last, or null after setListener(null).
    return listener;
  }

  public void setComment(@Nullable DsApiDiscussionComment comment) {
    this.comment = comment;
    // Null clears the tags, so the buttons then carry no comment.
    likeButton.setTag(comment);
    replyButton.setTag(comment);
    likeCountContainer.setTag(comment);
    moreRepliesText.setTag(comment);
  }

  @Nullable
  public DsApiDiscussionComment getComment() {
    // The comment that the button tags currently carry.
    return comment;
  }
}
