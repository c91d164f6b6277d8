/*
 * Wraps one of three fixed sets of views in the share binding. create picks the set by key, and
 * any key other than "TWITTER" or "FACEBOOK" gets the "other" set. Focus and activity are not
 * stored: whoever shows or hides the layout and icon decides them, and isFocused and isActive only
 * read visibility. Suggestions cycle through the list given to setSuggestedTexts, with suggestion
 * as the index of the text last put in.
 */
package com.garlevio.android.voicestorm.sharepost;

import android.view.View;
import android.widget.EditText;

import com.garlevio.android.voicestorm.databinding.ShareViewBinding;

import java.util.List;

/**
 * One text of the share composer and the channels it goes to: TWITTER (tweets), FACEBOOK or OTHER
 * (every other network). It is active while channels of its kind are selected (its channel icon
 * shows) and focused while its text is the one shown. Its suggestion button puts the post's next
 * suggested text in.
 */
public class ShareTarget {
  private final EditText editText;
  private final View layout;
  private final View iconLayout;
  private final View suggestionButton;
  /** The kind of channels, as SharePostFragment filters them: 1 Twitter, 3 Facebook, 2 neither. */
  private final int channelFilter;
  private List<String> suggestions;
  /**
   * Index into suggestions of the text last put in; each button tap moves it forward.
   */
  private int suggestion;

  private ShareTarget(EditText editText, View layout, View iconLayout, View suggestionButton, int channelFilter) {
    this.editText = editText;
    this.layout = layout;
    this.iconLayout = iconLayout;
    this.suggestionButton = suggestionButton;
    this.channelFilter = channelFilter;
    suggestionButton.setOnClickListener(v -> {
      // Wraps around: with three suggestions at index 2, the next tap goes to index 0 and shows
      // the first text. The button is visible only after setSuggestedTexts received a non-empty
      // list.
      suggestion = (suggestion + 1) % suggestions.size();
      editText.setText(suggestions.get(suggestion));
    });
  }

  public static ShareTarget create(ShareViewBinding binding, String key) {
    switch (key) {
      case "TWITTER":
        return new ShareTarget(binding.twitterShareText, binding.twitterLayout, binding.twitterIconLayout, binding.twitterSuggestionButton, 1);
      case "FACEBOOK":
        return new ShareTarget(binding.facebookShareText, binding.facebookLayout, binding.facebookIconLayout, binding.facebookSuggestionButton, 3);
      default:
        return new ShareTarget(binding.otherShareText, binding.otherLayout, binding.otherIconLayout, binding.otherSuggestionButton, 2);
    }
  }

  public boolean isFocused() {
    return layout.getVisibility() == View.VISIBLE;
  }

  public boolean isActive() {
    return iconLayout.getVisibility() == View.VISIBLE;
  }

  public EditText getEditText() {
    return editText;
  }

  /**
   * The texts suggested for the post, and the one to start with (put in the text). Without
   * suggestions (null) the suggestion button hides and the text stays as it is.
   */
  public void setSuggestedTexts(List<String> texts, String text) {
    suggestions = texts;
    // A text not in the list gives indexOf -1, which becomes 0. For example, texts [A, B, C] with
    // text B give 1, so the next tap shows C; text X gives 0, so the next tap shows B.
    suggestion = texts != null && text != null ? Math.max(0, texts.indexOf(text)) : 0;
    suggestionButton.setVisibility(texts != null && !texts.isEmpty() ? View.VISIBLE : View.GONE);
    // A null text keeps whatever the field already holds.
    if (text != null) {
      editText.setText(text);
    }
  }

  /** Whether the suggestion button can be used; onShown runs when it can (to explain it once). */
  public void setSuggestionButton(boolean enabled, Runnable onShown) {
    // Enabled needs both the caller's flag and at least one suggestion.
    suggestionButton.setEnabled(enabled && suggestions != null && !suggestions.isEmpty());
    // onShown runs on every call that finds the button enabled and visible, so showing something
    // only once is up to the caller.
    if (suggestionButton.isEnabled() && suggestionButton.getVisibility() == View.VISIBLE) {
      onShown.run();
    }
  }

  public void clearSelection() {
    // Moves the cursor to the end, with nothing selected.
    editText.setSelection(editText.length());
  }

  public int getChannelFilter() {
    return channelFilter;
  }

  public String getShareText() {
    // Trimmed, so a text of only spaces comes back empty.
    return editText.getText().toString().trim();
  }
}
