/*
 * Holds weak references to the registered maps in a static list. clear empties every map still
 * alive and drops references whose maps were collected. Both methods lock the class, so
 * registering and clearing never interleave.
 */
package com.garlevio.android.voicestorm.cache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The bounded caches in use (BoundedMap registers each), so that sign-out empties them all. Held
 * weakly and by identity (equal maps are still different caches).
 */
public class CacheRegistry {
  /**
   * Weak references let a cache that is no longer used be collected even though it is listed here.
   */
  private static final List<WeakReference<Map<?, ?>>> caches = new ArrayList<>();

  static synchronized void register(Map<?, ?> cache) {
    caches.add(new WeakReference<>(cache));
  }

  public static synchronized void clear() {
    for (Iterator<WeakReference<Map<?, ?>>> it = caches.iterator(); it.hasNext(); ) {
      Map<?, ?> cache = it.next().get();
      if (cache == null) {
        // Dead references are pruned only here, so they stay in the list until the next clear
        // runs.
        it.remove();
      } else {
        cache.clear();
      }
    }
  }
}
