/*
 * Stand-in under the shortened name the app's code uses for the served Spyglass QueryToken (the text
 * typed after a mention's '@'): the served QueryToken with b() = getTokenString.
 */
package d.d.a.a.e;

import com.linkedin.android.spyglass.tokenization.QueryToken;

public class a extends QueryToken {
  public a(QueryToken token) {
    super(token.getTokenString(), token.getExplicitChar());
  }

  public String b() {
    return getTokenString();
  }
}
