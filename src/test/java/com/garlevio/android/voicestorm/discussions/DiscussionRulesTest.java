/*
 * Checks the rules under the discussion screen directly, without starting an activity. Mentions
 * are stored as markup of the form @[User:id:Name]. DiscussionCommentViewHolder turns that markup
 * into display text with coloured spans, or into editable MentionSpans, and
 * CommentBarFragment.toMarkup turns the spans back into the same markup for sending.
 * MentionTokenizer's cursor arithmetic is traced on short strings, and ContentCache's like
 * counters are checked by toggling a like twice in each direction.
 */
package com.garlevio.android.voicestorm.discussions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostStatistics;
import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.MentionSpanConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules under the discussion jobs: the mention markup, the tokenizer's cursor rules, the cache's counts. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionRulesTest {

  /**
   * The cast assumes highlightMentions returns Spanned text.
   */
  private static int colouredSpans(CharSequence text) {
    return ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class).length;
  }

  @Test
  public void markupShowsMentionsAsNamesColouredForTheListedUsersOrAll() {
    // The mention prefix is matched without regard to case, so both "User" and "user" become plain
    // @Name text.
    String markup = "hi @[User:7:Bo] and @[user:8:Al]!";
    // The trailing ids choose which mentions get coloured: with 8 only @Al is coloured, with no
    // ids every mention is coloured, and null markup gives empty text.
    CharSequence some = DiscussionCommentViewHolder.highlightMentions(markup, Color.RED, 8L);
    assertEquals("hi @Bo and @Al!", some.toString());
    ForegroundColorSpan[] spans = ((Spanned) some).getSpans(0, some.length(), ForegroundColorSpan.class);
    assertEquals(1, spans.length);
    assertEquals("@Al", some.subSequence(((Spanned) some).getSpanStart(spans[0]), ((Spanned) some).getSpanEnd(spans[0])).toString());
    assertEquals(2, colouredSpans(DiscussionCommentViewHolder.highlightMentions(markup, Color.RED)));
    assertEquals("", DiscussionCommentViewHolder.highlightMentions(null, Color.RED).toString());
  }

  @Test
  public void mentionsBecomeSpansForEditingAndMarkupAgainForSending() {
    String markup = "Thanks @[User:1201:Bob Brown], see @[User:1203:Dan Diaz].";
    // Each mention becomes a MentionSpan holding a MyMention; the second one is Dan Diaz with id
    // 1203. toMarkup rebuilds the exact input, and text without spans passes through unchanged.
    CharSequence linked = DiscussionCommentViewHolder.linkMentions(new MentionSpanConfig.Builder().build(), markup);
    assertEquals("Thanks @Bob Brown, see @Dan Diaz.", linked.toString());
    MentionSpan[] mentions = ((Spanned) linked).getSpans(0, linked.length(), MentionSpan.class);
    assertEquals(1203, ((MyMention) mentions[1].getMention()).userId);
    assertEquals(markup, CommentBarFragment.toMarkup((Spanned) linked));
    assertEquals("no mention", CommentBarFragment.toMarkup(new SpannableStringBuilder("no mention")));
  }

  @Test
  public void theTokenizerFindsTheMentionAtTheCursorBetweenWordBreaksAndEarlierMentions() {
    MentionTokenizer tokenizer = new MentionTokenizer();
    SpannableStringBuilder text = new SpannableStringBuilder("hi @bo");
    // The token starts at the @ (index 3) before cursor 6. With no @, or with a space between the
    // @ and the cursor, the result is the cursor itself (5 and 6).
    assertEquals(3, tokenizer.findTokenStart(text, 6));
    assertEquals(5, tokenizer.findTokenStart(new SpannableStringBuilder("hi bo"), 5));
    assertEquals(6, tokenizer.findTokenStart(new SpannableStringBuilder("@bo xy"), 6));
    // findTokenEnd stops at the next space, index 3. With no break after the cursor, it returns
    // the cursor, 1.
    assertEquals(3, tokenizer.findTokenEnd(new SpannableStringBuilder("@bo x"), 1));
    assertEquals(1, tokenizer.findTokenEnd(new SpannableStringBuilder("@bo"), 1));
    // A valid mention starts with @ and has at least one character after it: "@b" (3 to 5) passes,
    // while the bare "@", "hi" and a range past the end all fail.
    assertTrue(tokenizer.isValidMention(text, 3, 5));
    assertFalse(tokenizer.isValidMention(text, 3, 4));
    assertFalse(tokenizer.isValidMention(text, 0, 2));
    assertFalse(tokenizer.isValidMention(text, 3, 7));

    // a mention already made is not scanned into
    SpannableStringBuilder mentioned = new SpannableStringBuilder("@Bob Brown @da");
    // The span covers "@Bob Brown", indexes 0 to 10, and the tokenizer must not treat that
    // finished mention as a token being typed.
    mentioned.setSpan(new MentionSpan(new MyMention(1201L, "Bob Brown")), 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // From cursor 14 the token is "@da" at 11. At 10, the end of the span, there is no token, so
    // the result is the cursor.
    assertEquals(11, tokenizer.findTokenStart(mentioned, 14));
    assertEquals(10, tokenizer.findTokenStart(mentioned, 10));
    // Looking back from 14, the nearest mention ends at 10. Looking forward from 0, one starts at
    // 0. From 11 none starts, and the result is 14, the text's length.
    assertEquals(10, MentionTokenizer.getMentionEnd(mentioned, 14));
    assertEquals(0, MentionTokenizer.getMentionStart(mentioned, 0));
    assertEquals(14, MentionTokenizer.getMentionStart(mentioned, 11));
  }

  /**
   * Builds a comment on post "p" with only the fields the like rules read.
   */
  private static DsApiDiscussionComment comment(long id, boolean liked, long likes) {
    DsApiDiscussionComment comment = new DsApiDiscussionComment();
    comment.postId = "p";
    comment.commentId = id;
    comment.isLikedByUser = liked;
    comment.numberOfLikes = likes;
    return comment;
  }

  @Test
  public void likesAreCountedOnlyWhenTheLikeChangesAndAnUnknownCommentIsNotUpdated() {
    ContentCache.clearAll();
    DsApiPost post = new DsApiPost();
    post.postId = "p";
    post.statistics = new DsApiPostStatistics();
    post.statistics.likeCount = 2;
    ContentCache.cachePost(post);
    // A like counts once: 2 becomes 3, and repeating it changes nothing. Unlikes behave the same
    // way on the way back to 2.
    ContentCache.setPostLiked("p", true);
    ContentCache.setPostLiked("p", true);
    assertEquals(3, ContentCache.getPost("p").statistics.likeCount);
    ContentCache.setPostLiked("p", false);
    ContentCache.setPostLiked("p", false);
    assertEquals(2, ContentCache.getPost("p").statistics.likeCount);

    List<DsApiDiscussionComment> comments = new ArrayList<>(List.of(comment(1, false, 0), comment(2, true, 4)));
    // The assertions below read the caller's own list, so the cache changes the comments it was
    // given.
    ContentCache.setDiscussionCommentList("p", 0, comments, new DsApiCursors());
    // Comment 2 is already liked with 4 likes, so liking it again leaves 4 and unliking gives 3.
    ContentCache.setCommentLiked("p", 0, 2, true);
    assertEquals(4, comments.get(1).numberOfLikes);
    ContentCache.setCommentLiked("p", 0, 2, false);
    assertEquals(3, comments.get(1).numberOfLikes);

    // Comment 9 is not in the list, so the update leaves the existing comments as they were.
    ContentCache.updateComment("p", comment(9, false, 0));
    assertEquals(1, comments.get(0).commentId);
  }
}
