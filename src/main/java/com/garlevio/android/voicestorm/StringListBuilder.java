/*
 * Collects strings in insertion order, keeping nulls and duplicates; toString uses the List
 * format, such as "[a, b]", and toArray returns a new array.
 */
package com.garlevio.android.voicestorm;

import java.util.ArrayList;
import java.util.List;

public class StringListBuilder {
  private List<String> values = new ArrayList<>();

  public static StringListBuilder create(String ... values) {
    return (new StringListBuilder()).add(values);
  }

  public StringListBuilder add(String ... values) {
    for (String value : values) {
      this.values.add(value);
    }
    return this;
  }

  public String toString() {
    return values.toString();
  }

  public String[] toArray() {
    return values.toArray(new String[values.size()]);
  }

  public static String[] asArray(String... values) {
    // Returns the varargs array itself, without copying it.
    return values;
  }
}
