/*
 * Stand-in under the shortened name the app's code uses for the served Spyglass Tokenizer: the app
 * implements the short names (a(text, cursor) = findTokenStart, b(text, cursor) = findTokenEnd,
 * a(text, start, end) = isValidMention, a(char) = isWordBreakingChar, b(char) = isExplicitChar) and
 * Spyglass calls the real ones, which hand on to them. terminateToken leaves the text as it is, as
 * Spyglass's own word tokenizer does.
 */
package d.d.a.a.e.c;

import android.text.Spanned;

import androidx.annotation.NonNull;

import com.linkedin.android.spyglass.tokenization.interfaces.Tokenizer;

public interface c_2 extends Tokenizer {
  int a(@NonNull Spanned text, int cursor);

  int b(@NonNull Spanned text, int cursor);

  boolean a(@NonNull Spanned text, int start, int end);

  boolean a(char c);

  boolean b(char c);

  @Override
  default int findTokenStart(@NonNull Spanned text, int cursor) {
    return a(text, cursor);
  }

  @Override
  default int findTokenEnd(@NonNull Spanned text, int cursor) {
    return b(text, cursor);
  }

  @Override
  default boolean isValidMention(@NonNull Spanned text, int start, int end) {
    return a(text, start, end);
  }

  @NonNull
  @Override
  default Spanned terminateToken(@NonNull Spanned text) {
    return text;
  }

  @Override
  default boolean isExplicitChar(char c) {
    return b(c);
  }

  @Override
  default boolean isWordBreakingChar(char c) {
    return a(c);
  }
}
