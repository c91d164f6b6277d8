/*
 * Finds the bounds of an '@' mention being typed around the cursor for the spyglass mention
 * editor, without running into existing MentionSpans. getMentionStart and getMentionEnd give the
 * nearest span boundaries after and before the cursor, and these limit how far findTokenEnd and
 * findTokenStart scan. A token counts as a mention when it starts with '@' and is at least two
 * characters long.
 */
package com.garlevio.android.voicestorm.discussions;

import android.text.Spanned;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.garlevio.android.voicestorm.util.ViewUtils;
import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.tokenization.interfaces.Tokenizer;

/**
 * A Tokenizer implementation which determines if the character at the cursor position is an '@' symbol.
 */
public class MentionTokenizer implements Tokenizer {
    /**
     * Start of the first MentionSpan returned between cursor and the text end, or the text length
     * if there is none; for example, with length 20, a span at 12..17 and cursor 5, the result is
     * 12.
     */
    public static int getMentionStart(CharSequence text, int cursor) {
        int mentionStart = text.length();
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            MentionSpan[] mentionSpans = ViewUtils.getSpans(spanned, cursor, text.length(), MentionSpan.class);
            if (mentionSpans.length > 0) {
                mentionStart = spanned.getSpanStart(mentionSpans[0]);
            }
        }
        return mentionStart;
    }

    /**
     * End of the last MentionSpan returned between 0 and cursor, or 0 if there is none.
     */
    public static int getMentionEnd(CharSequence text, int cursor) {
        int mentionEnd = 0;
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            MentionSpan[] mentionSpans = ViewUtils.getSpans(spanned, 0, cursor, MentionSpan.class);
            if (mentionSpans.length > 0) {
                mentionEnd = spanned.getSpanEnd(mentionSpans[mentionSpans.length - 1]);
            }
        }
        return mentionEnd;
    }

    @Override
    public int findTokenEnd(@NonNull Spanned text, int cursor) {
        // Scans forward to the first breaking character before the next mention. In "@ann ok" with
        // cursor 2 the result is 4; with no break found it returns cursor, not the text end.
        for (int i = cursor, mentionStart = getMentionStart(text, cursor); i < mentionStart; i = i + 1) {
            char c = text.charAt(i);
            if (c != '@' && isWordBreakingChar(c)) {
                return i;
            }
        }
        return cursor;
    }

    @Override
    public int findTokenStart(@NonNull Spanned text, int cursor) {
        // Scans backward without crossing an earlier mention; for "hi @an" with cursor 6 it finds
        // '@' at 3. A breaking character first means no token, so cursor is returned.
        for (int i = cursor - 1, mentionEnd = getMentionEnd(text, cursor); mentionEnd <= i; i = i - 1) {
            char c = text.charAt(i);
            if (c == '@') {
                return i;
            }
            if (isWordBreakingChar(c)) {
                return cursor;
            }
        }
        return cursor;
    }

    @Override
    public boolean isValidMention(@NonNull Spanned text, int start, int end) {
        boolean valid = false;

        if (TextUtils.isEmpty(text) || text.length() < end) {
            return false;
        }
        int length = end - start;
        // "@a" is the shortest valid mention, so a lone "@" is rejected.
        if (2 <= length && isExplicitChar(text.charAt(start))) {
            valid = true;
        }
        return valid;
    }

    /** A finished mention's text is kept as it is. */
    @NonNull
    @Override
    public Spanned terminateToken(@NonNull Spanned text) {
        return text;
    }

    @Override
    public boolean isWordBreakingChar(char c) {
        // Only period, space, newline and carriage return break a word; tab and other punctuation
        // do not.
        return ". \n\r".indexOf(c) != -1;
    }

    @Override
    public boolean isExplicitChar(char c) {
        return c == '@';
    }
}
