/*
 * A LinkedHashMap kept in access order, whose removeEldestEntry trims it back to maxSize after
 * each insert.
 */
package com.garlevio.android.voicestorm.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps at most maxSize entries: putting one more drops the least recently used (read
 * or written). It registers with CacheRegistry, which empties it on sign-out.
 */
public class BoundedMap<K, V> extends LinkedHashMap<K, V> {
  private final int maxSize;

  public BoundedMap(int maxSize) {
    // The true argument selects access order, so a get moves an entry to the end and the eldest
    // entry is the least recently used.
    super(16, 0.75f, true);
    this.maxSize = maxSize;
    CacheRegistry.register(this);
  }

  @Override
  protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
    // Checked after each put: with maxSize 2 and keys a and b, reading a and then putting c drops
    // b.
    return size() > maxSize;
  }
}
