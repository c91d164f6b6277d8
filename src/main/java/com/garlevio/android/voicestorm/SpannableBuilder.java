/*
 * Keeps one growing SpannableStringBuilder and a stack of spans that are still open, each holding
 * the text length at the moment it was pushed. append only extends the text. popSpan takes the
 * most recent start and sets the span from there to the current end, so spans close in reverse
 * order of opening and nest. build works on a copy, so the builder can keep taking text and pops
 * afterwards.
 */
package com.garlevio.android.voicestorm;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Builds styled text with nested spans: pushSpan opens a span where the text ends now, popSpan
 * closes the last one opened over the text appended since. build() closes those still open at the
 * end of the text. A span over no text is dropped.
 */
public class SpannableBuilder {
  private final SpannableStringBuilder text = new SpannableStringBuilder();
  private final Deque<OpenSpan> open = new ArrayDeque<>();

  private static final class OpenSpan {
    final Object span;
    final int start;
    final int flags;

    OpenSpan(Object span, int start, int flags) {
      this.span = span;
      this.start = start;
      this.flags = flags;
    }
  }

  public SpannableBuilder append(CharSequence chars) {
    text.append(chars);
    return this;
  }

  public SpannableBuilder pushSpan(Object span) {
    return pushSpan(span, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  public SpannableBuilder pushSpan(Object span, int flags) {
    // The start is the length now, so only text appended after this call falls inside: after "ab",
    // a push records 2; appending "cd" and popping sets the span over 2..4.
    open.push(new OpenSpan(span, text.length(), flags));
    return this;
  }

  public SpannableBuilder popSpan() {
    // ArrayDeque.pop throws NoSuchElementException when no span is open, so every popSpan needs an
    // earlier pushSpan.
    OpenSpan last = open.pop();
    // When nothing was appended since the push, start equals the length and the span is left out.
    if (last.start < text.length()) {
      text.setSpan(last.span, last.start, text.length(), last.flags);
    }
    return this;
  }

  public void clear() {
    text.clear();
    text.clearSpans();
    open.clear();
  }

  /** The text so far, with the spans still open closed at its end; the builder goes on unchanged. */
  public CharSequence build() {
    // The copy takes the spans already set; the still-open ones are set only on the copy, so the
    // builder's stack stays as it was.
    SpannableStringBuilder result = new SpannableStringBuilder(text);
    for (OpenSpan span : open) {
      if (span.start < result.length()) {
        result.setSpan(span.span, span.start, result.length(), span.flags);
      }
    }
    return result;
  }
}
