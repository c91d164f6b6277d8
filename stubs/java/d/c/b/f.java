/*
 * Stand-in under a shortened name for Gson's Gson: hands on to the served Gson (a = fromJson).
 */
package d.c.b;

import com.google.gson.Gson;

public final class f {
  private final Gson gson;

  f(Gson gson) {
    this.gson = gson;
  }

  public <T> T a(String json, Class<T> type) {
    return gson.fromJson(json, type);
  }
}
