/*
 * Stand-in under the shortened name the app's code uses for Gson's JsonObject: holds the served
 * JsonObject (a = get).
 */
package d.c.b;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class o {
  private final JsonObject object;

  o(JsonObject object) {
    this.object = object;
  }

  public JsonElement a(String memberName) {
    return object.get(memberName);
  }
}
