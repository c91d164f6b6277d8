/*
 * Keeps a count label in step with an EditText. bindInput attaches a TextWatcher whose
 * afterTextChanged recomputes the count, and changing the limit recomputes it too. update
 * subtracts tweetLength from the limit, shows the result and picks the colour by its sign.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.garlevio.abm.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Counts down the characters a tweet has left as its text is typed, in red past the limit. Twitter
 * counts each link as 23 characters, whatever its own length, and the text's other characters one
 * each (by code point).
 */
public class TwitterCounterView extends AppCompatTextView {
  public static final int LINK_LENGTH = 23;
  private static final Pattern LINK = Pattern.compile("https?://\\S+", Pattern.CASE_INSENSITIVE);

  private int charLimit = 280;
  private EditText input;
  private final TextWatcher watcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      update();
    }
  };

  public TwitterCounterView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** The length Twitter counts for the text. */
  public static int tweetLength(CharSequence text) {
    String s = text.toString();
    int length = s.codePointCount(0, s.length());
    Matcher link = LINK.matcher(s);
    while (link.find()) {
      // Each match is replaced by the fixed length: 10 other code points plus a 40-code-point link
      // give 50 + 23 - 40 = 33.
      length += LINK_LENGTH - s.codePointCount(link.start(), link.end());
    }
    return length;
  }

  /** Counts the text of this input from now on. */
  public void bindInput(EditText input) {
    // Detaches from the previous field so one counter never follows two inputs.
    if (this.input != null) {
      this.input.removeTextChangedListener(watcher);
    }
    this.input = input;
    input.addTextChangedListener(watcher);
    update();
  }

  public void setTwitterCharLimit(int limit) {
    charLimit = limit;
    update();
  }

  private void update() {
    // With no input bound, the full limit is shown; otherwise 290 counted against 280 leaves -10,
    // drawn in the over-limit colour.
    int left = charLimit - (input != null ? tweetLength(input.getText()) : 0);
    setText(String.valueOf(left));
    setTextColor(ContextCompat.getColor(getContext(), left < 0 ? R.color.share_counter_over : R.color.secondary_gray));
  }
}
