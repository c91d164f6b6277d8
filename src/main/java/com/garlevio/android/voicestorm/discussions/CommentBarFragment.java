/*
 * Runs one comment editor whose target lives in two fields, parentCommentId and editing. replyTo,
 * edit and writeOnPost switch that target and the banner above the field, and send reads it once
 * to build the comment and queue either an edit job or a reply job. Mentions go through
 * MentionsEditText: each query token queues a background type-ahead job, onMentionResults fills
 * the suggestion list only if that token is still the current one, and a tapped row becomes a
 * MyMention span. On send, toMarkup turns those spans into the entity text while the plain text
 * goes as typed, and the bar then returns to writing on the post.
 */
package com.garlevio.android.voicestorm.discussions;

import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseScreenFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.jobs.EditCommentJob;
import com.garlevio.android.voicestorm.jobs.MentionTypeAheadJob;
import com.garlevio.android.voicestorm.jobs.ReplyCommentJob;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;
import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.MentionSpanConfig;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The comment editor under a discussion: writes a comment on the post, a reply in a comment's thread
 * or a new text for one's own comment. Typing '@' and a name offers the matching users; a picked one
 * becomes a mention, sent in the comment's markup as "@[User:id:Name]".
 */
public class CommentBarFragment extends BaseScreenFragment implements SuggestionsVisibilityManager {
  /**
   * Used as the type-ahead job's tag, the tag of the reply and edit jobs, and the single
   * suggestion bucket named to the query receiver.
   */
  public static final String TAG = CommentBarFragment.class.getName();
  private static final int RC_POST = 7311;
  private static final int RC_EDIT = 7312;

  private String postId;
  /** The thread written to: 0 for the post itself, else the top comment replied to. */
  private long parentCommentId;
  /** The comment whose text is being changed, if any. */
  private DsApiDiscussionComment editing;
  private MentionsEditText input;
  private TextView target;
  private ListView suggestions;
  /**
   * Kept in step with suggestionNames: both are cleared and refilled in the same order in
   * onMentionResults, so a list row's position indexes this list directly.
   */
  private final List<DsApiTypeAheadResult> results = new ArrayList<>();
  private ArrayAdapter<String> suggestionNames;
  private MentionSpanConfig mentionConfig;

  /**
   * The parentCommentId given here is also what writeOnPost restores, so a bar created for a
   * thread returns to that thread rather than to 0.
   */
  public static CommentBarFragment newInstance(String postId, long parentCommentId) {
    Bundle args = new Bundle();
    args.putString("com.garlevio.android.voicestorm.PostId", postId);
    args.putLong("com.garlevio.android.voicestorm.ParentCommentId", parentCommentId);
    CommentBarFragment fragment = new CommentBarFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    postId = getArgs().getString("com.garlevio.android.voicestorm.PostId");
    parentCommentId = getArgs().getLong("com.garlevio.android.voicestorm.ParentCommentId");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_comment_bar, container, false);
    input = view.findViewById(R.id.comment_bar_input);
    target = view.findViewById(R.id.comment_bar_target);
    suggestions = view.findViewById(R.id.comment_bar_suggestions);
    // Kept in a field because edit reuses it to colour the mentions rebuilt from a stored
    // comment's markup.
    mentionConfig = new MentionSpanConfig.Builder().setMentionTextColor(VoiceStormApp.getAccentColor()).build();
    input.setMentionSpanConfig(mentionConfig);
    input.setTokenizer(new MentionTokenizer());
    input.setSuggestionsVisibilityManager(this);
    // Every query token queues its own type-ahead job; the returned list names the one bucket the
    // suggestions are reported under.
    input.setQueryTokenReceiver(token -> {
      VoiceStormApp.getInstance().getApiClient().addJobInBackground(
          new MentionTypeAheadJob(getActivity(), TAG, token, createCallback("onMentionResults")));
      return Collections.singletonList(TAG);
    });
    suggestionNames = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
    suggestions.setAdapter(suggestionNames);
    suggestions.setOnItemClickListener((list, row, position, id) -> {
      DsApiTypeAheadResult user = results.get(position);
      // insertMention replaces the typed "@query" with the MyMention span, which toMarkup reads
      // back on send.
      input.insertMention(new MyMention(Long.valueOf(user.id), user.name));
      displaySuggestions(false);
    });
    target.setOnClickListener(v -> writeOnPost());
    view.findViewById(R.id.comment_bar_send).setOnClickListener(v -> send());
    return view;
  }

  /** The users matching the mention being typed; an answer to an earlier text is dropped. */
  @CallbackKeep
  private void onMentionResults(QueryToken token, List<DsApiTypeAheadResult> users) {
    // input is null only before the view is created. Comparing tokens drops late answers: if "@an"
    // is typed and then "@ann", results for "@an" arriving afterwards no longer match the current
    // token and are ignored.
    if (input == null || !token.equals(input.getQueryTokenIfValid())) {
      return;
    }
    results.clear();
    results.addAll(users);
    suggestionNames.clear();
    for (DsApiTypeAheadResult user : users) {
      suggestionNames.add(user.name);
    }
    // An empty answer hides the list instead of showing an empty box.
    displaySuggestions(!users.isEmpty());
  }

  @Override
  public void displaySuggestions(boolean display) {
    // Called both by MentionsEditText through SuggestionsVisibilityManager and by this class; the
    // list's visibility is the only state, and isDisplayingSuggestions reads it back.
    suggestions.setVisibility(display ? View.VISIBLE : View.GONE);
  }

  @Override
  public boolean isDisplayingSuggestions() {
    return suggestions.getVisibility() == View.VISIBLE;
  }

  public void focusInput() {
    input.requestFocus();
  }

  /** What is sent next is a reply in the comment's thread (replies to a reply join the same thread). */
  public void replyTo(DsApiDiscussionComment comment) {
    editing = null;
    // Replies stay one level deep: replying to top comment 40 (parentCommentId 0) gives 40, and
    // replying to reply 55 whose parent is 40 also gives 40.
    parentCommentId = comment.parentCommentId > 0 ? comment.parentCommentId : comment.commentId;
    target.setText(getString(R.string.comment_bar_replying, ApiResponses.getUserDisplayName(getContext(), comment.creatorInfo)));
    target.setVisibility(View.VISIBLE);
    focusInput();
  }

  /** The comment's text, its mentions included, is put in the editor; what is sent next replaces it. */
  public void edit(DsApiDiscussionComment comment) {
    editing = comment;
    // The comment keeps its own thread; a non-null editing makes send queue an edit instead of a
    // reply.
    parentCommentId = comment.parentCommentId;
    // Without entity text the plain text is shown; otherwise linkMentions rebuilds the mention
    // spans, so toMarkup can write them back unchanged on send.
    input.setText(TextUtils.isEmpty(comment.commentTextWithEntities) ? comment.commentText
        : DiscussionCommentViewHolder.linkMentions(mentionConfig, comment.commentTextWithEntities));
    // Puts the caret after the loaded text.
    input.setSelection(input.length());
    target.setText(R.string.comment_bar_editing);
    target.setVisibility(View.VISIBLE);
    focusInput();
  }

  /** Back to writing on the post. */
  private void writeOnPost() {
    editing = null;
    // Restores the thread from the arguments, not 0.
    parentCommentId = getArgs().getLong("com.garlevio.android.voicestorm.ParentCommentId");
    target.setVisibility(View.GONE);
  }

  private void send() {
    Spanned text = input.getMentionsText();
    // Whitespace-only text returns here, with nothing sent and the field and target left as they
    // are.
    if (TextUtils.isEmpty(text.toString().trim())) {
      return;
    }
    DsApiDiscussionComment comment = new DsApiDiscussionComment();
    comment.postId = postId;
    comment.parentCommentId = parentCommentId;
    comment.commentText = text.toString().trim();
    // Plain text and markup are trimmed separately; the markup differs only where a mention span
    // stands.
    comment.commentTextWithEntities = toMarkup(text).trim();
    if (editing != null) {
      // The edit job gets the edited comment's id; a reply leaves commentId unset.
      comment.commentId = editing.commentId;
      VoiceStormApp.getInstance().getApiClient().addJobInBackground(new EditCommentJob(getActivity(), RC_EDIT, comment, TAG));
    } else {
      VoiceStormApp.getInstance().getApiClient().addJobInBackground(new ReplyCommentJob(getActivity(), RC_POST, comment, TAG));
    }
    // The field and the target are reset as soon as the job is queued, before any answer comes
    // back.
    input.setText(null);
    writeOnPost();
    getBaseActivity().hideKeyboard(input);
  }

  /** The text with each mention written as "@[User:id:Name]", as comments keep it. */
  public static String toMarkup(Spanned text) {
    MentionSpan[] mentions = text.getSpans(0, text.length(), MentionSpan.class);
    Arrays.sort(mentions, Comparator.comparingInt(text::getSpanStart));
    StringBuilder markup = new StringBuilder();
    int end = 0;
    for (MentionSpan mention : mentions) {
      // The cast relies on every span holding a MyMention, which is the only kind onMentionResults
      // inserts.
      MyMention user = (MyMention) mention.getMention();
      markup.append(text, end, text.getSpanStart(mention)).append("@[User:").append(user.userId).append(':')
          .append(user.name).append(']');
      end = text.getSpanEnd(mention);
    }
    return markup.append(text, end, text.length()).toString();
  }
}
