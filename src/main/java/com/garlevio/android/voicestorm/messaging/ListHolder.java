/*
 * Holds one value behind the instance lock, with a loading flag and a last-touch time, and
 * registers itself in a static weak set so the static trim() and clear() reach every live holder.
 * Both reset a holder by nulling its value and setting loading; idleness uses KeyValueStore's hour
 * limit.
 */
package com.garlevio.android.voicestorm.messaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * One value held in memory (often a list), with a loading flag its owner sets while the value is
 * to be (re)loaded. Every holder is known to the class, so that memory trim and sign-out reach them
 * all, as for KeyValueStore.
 */
public class ListHolder<T> {
  private static final Set<ListHolder<?>> holders = Collections.newSetFromMap(new WeakHashMap<>());

  private T value;
  private boolean loading;
  private long lastTouchMs = System.currentTimeMillis();

  public ListHolder() {
    synchronized (holders) {
      holders.add(this);
    }
  }

  /** Invalidates the holders that have been idle for an hour. */
  public static void trim() {
    // Works on a snapshot taken under the registry lock, with the same strictly-greater test as
    // KeyValueStore.trim(), so a holder touched exactly an hour ago survives.
    for (ListHolder<?> holder : all()) {
      if (System.currentTimeMillis() - holder.lastTouchMs > KeyValueStore.MAX_IDLE_MS) {
        holder.invalidate();
      }
    }
  }

  /** Invalidates every holder (sign-out). */
  public static void clear() {
    for (ListHolder<?> holder : all()) {
      holder.invalidate();
    }
  }

  private static List<ListHolder<?>> all() {
    synchronized (holders) {
      return new ArrayList<>(holders);
    }
  }

  /**
   * Private, so only trim() and clear() reset a holder; loading then stays true until the owner
   * calls setLoading(false).
   */
  private synchronized void invalidate() {
    value = null;
    loading = true;
  }

  public synchronized T getValue() {
    lastTouchMs = System.currentTimeMillis();
    return value;
  }

  public synchronized void setValue(T value) {
    lastTouchMs = System.currentTimeMillis();
    this.value = value;
  }

  public synchronized boolean isLoading() {
    return loading;
  }

  public synchronized void setLoading(boolean loading) {
    this.loading = loading;
  }
}
