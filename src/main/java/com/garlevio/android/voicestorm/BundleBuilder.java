/*
 * Wraps a Bundle behind chainable puts: put picks the Bundle method from the value's runtime type,
 * and enums always travel as their names. Both from and build copy, so neither the caller's bundle
 * nor a built bundle changes with later puts, and the builder can keep being reused after build.
 */
package com.garlevio.android.voicestorm;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the arguments and extras of screens. Enums go in as their names (Strings), whichever put
 * takes them, so a reader gets them back with getString and valueOf.
 */
public class BundleBuilder {
  private final Bundle bundle;

  private BundleBuilder(Bundle bundle) {
    this.bundle = bundle;
  }

  /** A builder holding the given key and value Strings, in pairs. */
  public static BundleBuilder create(String... keysAndValues) {
    BundleBuilder builder = new BundleBuilder(new Bundle());
    // An odd count leaves the last key without a value and it is skipped: create("a", "1", "b")
    // puts only a.
    for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
      builder.putString(keysAndValues[i], keysAndValues[i + 1]);
    }
    return builder;
  }

  /** A builder starting from a copy of the bundle (empty for null). */
  public static BundleBuilder from(Bundle bundle) {
    return new BundleBuilder(bundle == null ? new Bundle() : new Bundle(bundle));
  }

  /** Puts the value by its type: String, Long, Integer, Boolean, enum, Parcelable, Serializable; null as a null String. */
  public BundleBuilder put(String key, Object value) {
    // Null is tested first, since instanceof never matches it; then the specific types come before
    // Serializable because String, Long, Integer, Boolean and enums are all Serializable: put("n",
    // 5L) lands via putLong and reads back with getLong.
    if (value == null || value instanceof String) {
      bundle.putString(key, (String) value);
    } else if (value instanceof Long) {
      bundle.putLong(key, (Long) value);
    } else if (value instanceof Integer) {
      bundle.putInt(key, (Integer) value);
    } else if (value instanceof Boolean) {
      bundle.putBoolean(key, (Boolean) value);
    } else if (value instanceof Enum) {
      // Checked before Parcelable, so even an enum implementing Parcelable goes in as its name,
      // e.g. a constant RED becomes the String "RED".
      bundle.putString(key, ((Enum<?>) value).name());
    } else if (value instanceof Parcelable) {
      bundle.putParcelable(key, (Parcelable) value);
    } else if (value instanceof Serializable) {
      bundle.putSerializable(key, (Serializable) value);
    } else {
      // Any other type, such as a Double or a plain object, is rejected rather than dropped.
      throw new IllegalArgumentException("cannot put " + value.getClass() + " under " + key);
    }
    return this;
  }

  public BundleBuilder putString(String key, String value) {
    bundle.putString(key, value);
    return this;
  }

  public BundleBuilder putLong(String key, long value) {
    bundle.putLong(key, value);
    return this;
  }

  public BundleBuilder putBoolean(String key, boolean value) {
    bundle.putBoolean(key, value);
    return this;
  }

  public BundleBuilder putLongArray(String key, long[] value) {
    bundle.putLongArray(key, value);
    return this;
  }

  public BundleBuilder putEnum(String key, Enum<?> value) {
    // A null enum ends up as a null String through put.
    return put(key, value);
  }

  /** An enum goes in as its name, like put. */
  public BundleBuilder putSerializable(String key, Serializable value) {
    if (value instanceof Enum) {
      return put(key, value);
    }
    bundle.putSerializable(key, value);
    return this;
  }

  /** A list of Strings, read back with getStringArrayList. */
  public BundleBuilder putList(String key, List<String> value) {
    // Copied into an ArrayList, the type putStringArrayList takes, so later changes to the
    // caller's list do not reach the bundle.
    bundle.putStringArrayList(key, value == null ? null : new ArrayList<>(value));
    return this;
  }

  public BundleBuilder putAll(Bundle values) {
    // Keys already present are overwritten by the incoming values.
    bundle.putAll(values);
    return this;
  }

  /** A copy, so that later puts do not change it. */
  public Bundle build() {
    return new Bundle(bundle);
  }
}
