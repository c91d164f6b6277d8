/*
 * Renders one discussion comment into a CommentViewBinding and sends user actions on it to the
 * CommentActionListener stored in that binding. The constructor applies the accent colour and
 * measures the avatar column once. bind then stores the comment and shows either the full body
 * (avatar, formatted text, like, reply and date rows) or a single blocked or deleted message,
 * indented by that measured width. A long press on a visible comment opens a context menu, and the
 * chosen item comes back through onContextMenuItemClick. Three text builders share one static
 * pattern for mention tokens of the form @[User:id:name], each turning every match into "@name"
 * with a different set of spans.
 */
package com.garlevio.android.voicestorm.discussions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.ContextMenu;
import com.garlevio.android.voicestorm.ContextMenu.ContextMenuBuilder;
import com.garlevio.android.voicestorm.ContextMenu.ContextMenuListener;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.SpannableBuilder;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.databinding.CommentViewBinding;
import com.garlevio.android.voicestorm.util.DateFormatter;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.android.voicestorm.util.DsApiAccountHolder;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.MentionSpanConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DiscussionCommentViewHolder implements View.OnLongClickListener, ContextMenuListener {
    /**
     * Group 1 is the numeric user id of any length and group 2 is everything up to the first ']'.
     * The pattern is case-insensitive, so "@[user:7:Ann]" also matches.
     */
    private static Pattern mentionPattern = Pattern.compile("@\\[User:([0-9]+):([^\\]]+)\\]", Pattern.CASE_INSENSITIVE);
    private CommentViewBinding binding;
    private DsApiDiscussionComment comment;
    private Context context;
    /**
     * Horizontal space taken by the avatar including both margins; for example a 40px avatar with
     * margins of 8 and 12 gives 60. showMessage indents by this amount so the message starts where
     * the body text would.
     */
    private int contentWidth;

    public CommentViewBinding getBinding() {
        return binding;
    }

    public Context getContext() {
        return context;
    }

    public DiscussionCommentViewHolder(Context context, CommentViewBinding binding) {
        this.binding = binding;
        this.context = context;
        binding.setThemeColor(VoiceStormApp.getAccentColor());
        ImageViewCompat.setImageTintList(binding.likeIcon, ViewUtils.createTintList(context, VoiceStormApp.getAccentColor()));
        // The cast requires the avatar's parent to supply margin layout parameters; the width is
        // read once here and not updated later.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.avatar.getLayoutParams();
        contentWidth = params.width + params.getMarginEnd() + params.getMarginStart();
    }

    public interface CommentActionListener {
        void onShowRepliesClick(@NonNull View v);

        void onDeleteClick(@NonNull View v);

        void onReplyClick(@NonNull View v);

        void onLikeCountClick(@NonNull View v);

        void onEditClick(@NonNull View v);

        void onLikeClick(@NonNull View v);
    }

    /**
     * Reads fields of the stored comment, so bind must have set one before this runs. The like
     * button and the count are decided separately, although by default both follow canLikeComment.
     */
    void updateLikeViews() {
        ViewUtils.hide(binding.likeCountContainer);
        if (canLikeComment()) {
            binding.likeButton.setVisibility(View.VISIBLE);
            binding.likeText.setVisibility(View.VISIBLE);
            binding.likeButton.setBusy(false);
            // The icon is enabled only when the current user already likes the comment, and the
            // label then offers the opposite action.
            if (comment.isLikedByUser) {
                binding.likeText.setText(context.getString(R.string.comment_unlike));
                binding.likeIcon.setEnabled(true);
            } else {
                binding.likeText.setText(context.getString(R.string.comment_like));
                binding.likeIcon.setEnabled(false);
            }
        } else {
            binding.likeButton.setVisibility(View.GONE);
            binding.likeText.setVisibility(View.GONE);
        }
        if (canShowLikeCount()) {
            // A zero count hides the container and clears the old number so a reused view shows no
            // stale value.
            if (comment.numberOfLikes > 0) {
                binding.likeCountContainer.setVisibility(View.VISIBLE);
                binding.likeCountText.setText(String.valueOf(comment.numberOfLikes));
            } else {
                binding.likeCountContainer.setVisibility(View.GONE);
                binding.likeCountText.setText(null);
            }
        } else {
            binding.likeCountContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same replies text as the end of bind but ignores hideReplies. The count is cast to
     * int to pick the plural form and is also passed as the format argument, so 3 replies selects
     * the plural form and shows 3.
     */
    void updateRepliesView() {
        if (comment.numberOfReplies > 0) {
            binding.moreRepliesText.setVisibility(View.VISIBLE);
            binding.moreRepliesText.setText(context.getResources().getQuantityString(R.plurals.comment_show_more_replies, (int) comment.numberOfReplies, comment.numberOfReplies));
        } else {
            binding.moreRepliesText.setVisibility(View.GONE);
        }
    }

    protected boolean canLikeComment() {
        // Requires both the global like permission and the post-level check; the post is looked up
        // in ContentCache by the comment's post id.
        return PostHelper.canLikePosts() && PostHelper.isUserLikeable(ContentCache.getPost(comment.postId));
    }

    protected boolean canShowLikeCount() {
        return canLikeComment();
    }

    protected boolean canReplyToComment() {
        return PostHelper.canCommentPosts() && PostHelper.isUserCommentable(ContentCache.getPost(comment.postId));
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unhandled when nothing is bound or commenting is
        // disabled.
        if (comment == null || !PostHelper.canCommentPosts()) {
            return false;
        }
        ContextMenuBuilder builder = ContextMenu.builder(v.getContext());
        // Each item id is its own string resource, which onContextMenuItemClick switches on;
        // Cancel has no case there, so choosing it only closes the menu.
        builder.addItem(R.string.context_menu_reply, R.string.context_menu_reply);
        DsApiUserOverview creator = comment.creatorInfo;
        // Edit and Delete are offered only when the comment's creator is the signed-in user.
        if (creator != null && creator.userId == DsApiCurrentUser.getInstance().getUserId()) {
            builder.addItem(R.string.context_menu_edit, R.string.context_menu_edit);
            builder.addItem(R.string.context_menu_delete, R.string.context_menu_delete);
        }
        builder.addItem(R.string.context_menu_cancel, R.string.context_menu_cancel);
        // The comment text view becomes the anchor that onContextMenuItemClick receives.
        builder.setAnchor(binding.commentText);
        builder.setListener(this);
        ListPopupWindow popupWindow = builder.build();
        popupWindow.setWidth(DisplayUtils.dpToPx(v.getContext(), 128.0F));
        popupWindow.show();
        return true;
    }

    public void setActionListener(CommentActionListener commentActionListener) {
        binding.setListener(commentActionListener);
    }

    public void bind(DsApiDiscussionComment comment, boolean hideReplies) {
        // A null comment hides every part of the row and leaves the previously stored comment in
        // place.
        if (comment == null) {
            ViewUtils.hide(binding.messageText, binding.messageContainer, binding.messageDivider, binding.commentBody, binding.moreRepliesText, binding.repliesContainer, binding.avatar);
            return;
        }
        this.comment = comment;
        // Any status other than Visible or BlockedByManager falls to the default branch and shows
        // the deleted message.
        switch (comment.getVisibilityStatus()) {
            case Visible:
                binding.commentRoot.setOnLongClickListener(this);

                ViewUtils.hide(binding.messageText, binding.messageContainer, binding.messageDivider);
                binding.commentBody.setVisibility(View.VISIBLE);
                binding.avatar.setVisibility(View.VISIBLE);
                // The creator id is read from the comment when the avatar is tapped.
                binding.avatar.setOnClickListener(view -> ActivityNavigator.openUserProfile(getContext(), comment.creatorInfo.userId));
                // Removes the indent that showMessage may have applied when this binding last
                // showed a blocked or deleted message.
                ViewUtils.setMarginStart(0, binding.moreRepliesText, binding.repliesContainer);
                DsApiAccountHolder.loadAvatar(binding.avatar, comment.creatorInfo);
                binding.avatar.setVisibility(View.VISIBLE);
                binding.commentText.setText(buildCommentText(comment));
                // Runs after setText so web URLs in the built text get link spans alongside the
                // mention spans.
                Linkify.addLinks(binding.commentText, Linkify.WEB_URLS);
                updateLikeViews();
                if (canReplyToComment()) {
                    binding.replyButton.setVisibility(View.VISIBLE);
                    // The reply divider copies the like text's visibility, so it appears only when
                    // a like action sits beside the reply button.
                    binding.replyDivider.setVisibility(binding.likeText.getVisibility());
                } else {
                    binding.replyButton.setVisibility(View.GONE);
                    binding.replyDivider.setVisibility(View.GONE);
                }
                // Depends on updateLikeViews having run above; with neither like nor reply
                // visible, the whole actions bar is removed.
                if (binding.likeText.getVisibility() == View.VISIBLE || binding.replyButton.getVisibility() == View.VISIBLE) {
                    binding.actionsBar.setVisibility(View.VISIBLE);
                } else {
                    binding.actionsBar.setVisibility(View.GONE);
                }
                // An edited comment shows its modification date and the edited label; otherwise
                // the creation date is shown.
                if (comment.modifiedDate != null) {
                    binding.dateText.setText(DateFormatter.formatDate(binding.getRoot().getContext(), comment.modifiedDate.getTime()));
                    binding.editedLabel.setVisibility(View.VISIBLE);
                    binding.editedDivider.setVisibility(View.VISIBLE);
                } else {
                    binding.dateText.setText(DateFormatter.formatDate(binding.getRoot().getContext(), comment.createdDate.getTime()));
                    binding.editedLabel.setVisibility(View.GONE);
                    binding.editedDivider.setVisibility(View.GONE);
                }
                break;
            case BlockedByManager:
                binding.commentRoot.setOnLongClickListener(null);
                showMessage(context.getString(R.string.comment_blocked));
                break;
            default:
                binding.commentRoot.setOnLongClickListener(null);
                showMessage(context.getString(R.string.comment_deleted));
                break;
        }
        // Evaluated for every status, so blocked and deleted comments still offer their replies;
        // for example 2 replies with hideReplies false shows the text.
        if (comment.numberOfReplies > 0 && !hideReplies) {
            binding.moreRepliesText.setVisibility(View.VISIBLE);
            binding.moreRepliesText.setText(context.getResources().getQuantityString(R.plurals.comment_show_more_replies, (int) comment.numberOfReplies, comment.numberOfReplies));
        } else {
            binding.moreRepliesText.setVisibility(View.GONE);
            binding.moreRepliesText.setText(null);
        }
    }

    private void showMessage(@NonNull String str) {
        binding.messageText.setVisibility(View.VISIBLE);
        binding.messageContainer.setVisibility(View.VISIBLE);
        binding.messageDivider.setVisibility(View.VISIBLE);
        binding.messageText.setText(str);
        // The message, the replies text and the replies container all move right by contentWidth
        // because the avatar is hidden.
        ViewUtils.setMarginStart(contentWidth, binding.messageText, binding.moreRepliesText, binding.repliesContainer);
        binding.commentBody.setVisibility(View.GONE);
        binding.avatar.setVisibility(View.GONE);
    }

    // The bound comment reaches the listener through the anchor's tag.
    @Override
    public void onContextMenuItemClick(int id, String s, View anchor, int position) {
        // The tag holds the comment stored in the binding, not this holder's comment field, and
        // the listener must already be set on the binding.
        anchor.setTag(binding.getComment());
        switch (id) {
            case R.string.context_menu_reply:
                binding.getListener().onReplyClick(anchor);
                break;
            case R.string.context_menu_edit:
                binding.getListener().onEditClick(anchor);
                break;
            case R.string.context_menu_delete:
                binding.getListener().onDeleteClick(anchor);
                break;
        }
    }

    /**
     * Matches this pattern: @[User:12345:Sample User]
     * and highlights the username in the color supplied.
     * if mentionIds isn't empty/null, then it checks to see if the user mentioned is there and doesn't try to highlight it if its not in the list
     */
    @NonNull
    public static CharSequence highlightMentions(String str, @ColorInt int color, Long... mentionIds) {
        // Null or empty input returns an empty string.
        if (TextUtils.isEmpty(str)) return "";
        Matcher m = mentionPattern.matcher(str);
        int inc;
        SpannableBuilder b = new SpannableBuilder();
        int end = 0;
        // find(end) resets the matcher and searches from end, and end then moves to the match end,
        // so matches are handled in order without overlap.
        while (m.find(end)) {
            inc = 0;
            // Text between mentions is copied unchanged, and the @[User:..] markup is always
            // replaced, whether or not it gets a colour.
            b.append(str.substring(end, m.start()));
            String userIdStr = m.group(1);
            boolean addSpan = false;
            // With no id list, every mention is coloured.
            if (mentionIds == null || mentionIds.length == 0) {
                addSpan = true;
            } else {
                // An id too long for a long makes parseLong throw NumberFormatException.
                Long userId = Long.parseLong(userIdStr);
                // Only listed ids get the colour; for example, with ids {7}, "@[User:7:Ann]
                // @[User:9:Bo]" gives a coloured "@Ann" and a plain "@Bo", with names passed
                // through formatUserName.
                if (DisplayUtils.contains(mentionIds, userId)) {
                    addSpan = true;
                }
            }
            if (addSpan) {
                inc++;
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                b.pushSpan(span, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            String userName = m.group(2);
            b.append("@" + ApiResponses.formatUserName(VoiceStormApp.getInstance(), userName));
            // inc counts the spans pushed for this mention (0 or 1), so each push is matched by
            // one pop.
            while (inc > 0) {
                b.popSpan();
                inc--;
            }
            end = m.end();
        }
        b.append(str.substring(end));
        return b.build();
    }

    private CharSequence buildCommentText(DsApiDiscussionComment comment) {
        // Without entity text the plain comment text is returned as is, with no author prefix and
        // no mention spans.
        if (TextUtils.isEmpty(comment.commentTextWithEntities)) {
            return comment.commentText;
        }
        SpannableBuilder builder = new SpannableBuilder();

        // The author's name is pushed under three spans (bold, black, clickable) and popped three
        // times below, followed by a space.
        builder.pushSpan(new StyleSpan(Typeface.BOLD));
        builder.pushSpan(new ForegroundColorSpan(Color.BLACK));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
            }

            @Override
            public void onClick(View w) {
                ActivityNavigator.openUserProfile(getContext(), comment.creatorInfo.userId);
            }
        };
        builder.pushSpan(clickableSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(ApiResponses.getUserDisplayName(context, comment.creatorInfo));
        builder.popSpan();
        builder.popSpan();
        builder.popSpan();
        builder.append(" ");
        // Each mention is bold and accent-coloured. A name equal to the literal "null" becomes "@"
        // plus the anonymous label without a click target, so 2 spans are popped; any other name
        // opens that user's profile, so 3 are popped.
        int end = 0;
        int inc;
        Matcher m = mentionPattern.matcher(comment.commentTextWithEntities);
        while (m.find(end)) {
            inc = 0;
            builder.append(comment.commentTextWithEntities.substring(end, m.start()));
            builder.pushSpan(new StyleSpan(Typeface.BOLD));
            inc++;
            builder.pushSpan(new ForegroundColorSpan(VoiceStormApp.getAccentColor()));
            inc++;
            String userName = m.group(2);
            if ("null".equals(userName)) {
                builder.append("@" + VoiceStormApp.getInstance().getString(R.string.anonymous_user));
            } else {
                // parseLong throws NumberFormatException for ids too long for a long.
                long userId = Long.parseLong(m.group(1));
                clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        ActivityNavigator.openUserProfile(getContext(), userId);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                    }
                };
                builder.pushSpan(clickableSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                inc++;
                builder.append("@" + userName);
            }
            while (inc > 0) {
                builder.popSpan();
                inc--;
            }
            end = m.end();
        }
        builder.append(comment.commentTextWithEntities.substring(end));
        return builder.build();
    }

    @NonNull
    public static CharSequence linkMentions(MentionSpanConfig config, String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        Matcher m = mentionPattern.matcher(str);
        SpannableBuilder b = new SpannableBuilder();
        int end = 0;
        while (m.find(end)) {
            b.append(str.substring(end, m.start()));
            Long userId = Long.valueOf(m.group(1));
            String userName = m.group(2);
            b.pushSpan(new MentionSpan(new MyMention(userId, userName), config), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            b.append("@" + userName);
            b.popSpan();
            end = m.end();
        }
        b.append(str.substring(end));
        return b.build();
    }
}
