/*
 * Stand-in under the shortened name the app's code uses for Gson's GsonBuilder: it builds a served Gson
 * that reads JSON objects into d.c.b.o (a = create).
 */
package d.c.b;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

public final class g_2 {
  private final GsonBuilder builder = new GsonBuilder()
      .registerTypeAdapter(o.class, (JsonDeserializer<o>) (json, type, context) -> new o(json.getAsJsonObject()));

  public f a() {
    return new f(builder.create());
  }
}
