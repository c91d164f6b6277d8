/*
 * Registers each manager at construction in a weakly keyed set, so that sign-out can clear every
 * live manager at once, while a manager nobody references any more drops out through garbage
 * collection without being unregistered.
 */
package com.garlevio.android.voicestorm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A holder of one part of the signed-in user's data (profile, leaderboards ...). Every manager is
 * known here, so that sign-out clears them all at once.
 */
public abstract class BaseManager {
  /**
   * A WeakHashMap is not thread-safe, so every access locks on the set itself.
   */
  private static final Set<BaseManager> managers = Collections.newSetFromMap(new WeakHashMap<>());

  protected BaseManager() {
    synchronized (managers) {
      managers.add(this);
    }
  }

  /** Drops what this manager holds. */
  public abstract void clear();

  /** Clears every manager that is still in use. */
  public static void clearAll() {
    ArrayList<BaseManager> all;
    synchronized (managers) {
      // A snapshot, so clear runs outside the lock and cannot upset the set if it creates or
      // collects managers.
      all = new ArrayList<>(managers);
    }
    for (BaseManager manager : all) {
      manager.clear();
    }
  }
}
