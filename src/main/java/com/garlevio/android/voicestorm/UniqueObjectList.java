/*
 * Keeps objects in insertion order with no two equal by equals(); contains and addUnique each scan
 * the whole list, so each add takes linear time.
 */
package com.garlevio.android.voicestorm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UniqueObjectList implements Iterable<Object> {
  private List<Object> items = new ArrayList<>();

  public boolean contains(Object item) {
    return items.contains(item);
  }

  public void addUnique(Object item) {
    if (!items.contains(item)) {
      items.add(item);
    }
  }

  public void remove(Object item) {
    // At most one equal item can exist, so this removes it if present and does nothing otherwise.
    items.remove(item);
  }

  @Override
  public Iterator<Object> iterator() {
    return items.iterator();
  }
}
