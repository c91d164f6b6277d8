/*
 * Holds key-value pairs in an insertion-ordered map behind the instance lock, with a loading flag
 * and a last-touch time. Each constructor registers the store in a static weak set, so the static
 * trim() and invalidateAll() reach every live store without keeping any alive. invalidate()
 * empties the map and sets loading, which stays set until an owner calls setLoading(false).
 */
package com.garlevio.android.voicestorm.messaging;

import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Values held by key in memory, with a loading flag its owner sets while the values are to be
 * (re)loaded. Every store is known to the class, so that memory trim and sign-out reach them all
 * (as ContentCache.ExpiringMap does for its maps).
 */
public class KeyValueStore<K, V> {
  /** A store not read or written for this long counts as idle for trim(). */
  static final long MAX_IDLE_MS = DateUtils.HOUR_IN_MILLIS;

  /**
   * Weak keys let a store be garbage-collected once its owner drops it; the set has its own lock,
   * separate from each store's.
   */
  private static final Set<KeyValueStore<?, ?>> stores = Collections.newSetFromMap(new WeakHashMap<>());

  private final Map<K, V> items = new LinkedHashMap<>();
  private boolean loading;
  /**
   * The clock starts at construction, so a store that is never used counts as idle an hour later.
   */
  private long lastTouchMs = System.currentTimeMillis();

  public KeyValueStore() {
    synchronized (stores) {
      stores.add(this);
    }
  }

  /** Invalidates the stores that have been idle for an hour. */
  public static void trim() {
    // Loops over a snapshot, so each invalidate() takes its store's lock without the registry lock
    // held. The test is strictly greater: a store touched 3,600,000 ms ago survives, one touched
    // 3,600,001 ms ago is invalidated.
    for (KeyValueStore<?, ?> store : all()) {
      if (System.currentTimeMillis() - store.lastTouchMs > MAX_IDLE_MS) {
        store.invalidate();
      }
    }
  }

  /** Invalidates every store (sign-out). */
  public static void invalidateAll() {
    for (KeyValueStore<?, ?> store : all()) {
      store.invalidate();
    }
  }

  private static List<KeyValueStore<?, ?>> all() {
    synchronized (stores) {
      // The copy is taken under the lock because a set backed by WeakHashMap is not thread-safe
      // and drops entries as collection runs.
      return new ArrayList<>(stores);
    }
  }

  public synchronized V lookup(K key) {
    lastTouchMs = System.currentTimeMillis();
    return items.get(key);
  }

  public synchronized void put(K key, V value) {
    lastTouchMs = System.currentTimeMillis();
    items.put(key, value);
  }

  public synchronized void putAll(Map<? extends K, ? extends V> values) {
    lastTouchMs = System.currentTimeMillis();
    items.putAll(values);
  }

  /**
   * Reads through containsKey, isEmpty, keySet and values leave lastTouchMs alone, so a store used
   * only through them still goes idle.
   */
  public synchronized boolean containsKey(K key) {
    return items.containsKey(key);
  }

  public synchronized boolean isEmpty() {
    return items.isEmpty();
  }

  /** A copy of the keys, in the order they were put. */
  public synchronized Set<K> keySet() {
    return new LinkedHashSet<>(items.keySet());
  }

  /** A copy of the values, in the order they were put. */
  public synchronized Collection<V> values() {
    return new ArrayList<>(items.values());
  }

  /** Drops the values. */
  public synchronized void clear() {
    items.clear();
  }

  /** Drops the values and flags the store as to be loaded again. */
  public synchronized void invalidate() {
    items.clear();
    loading = true;
  }

  public synchronized boolean isLoading() {
    return loading;
  }

  public synchronized void setLoading(boolean loading) {
    this.loading = loading;
  }
}
