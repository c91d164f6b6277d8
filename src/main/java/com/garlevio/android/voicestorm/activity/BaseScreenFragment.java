/*
 * Adds argument access, a Back hook that BaseActivity.onBackPressed asks, and a lookup for enums
 * stored in bundles.
 */
package com.garlevio.android.voicestorm.activity;

import android.os.Bundle;

/**
 * Base of the screen fragments: their arguments, and a say on leaving the screen.
 */
public class BaseScreenFragment extends BaseFragment {

  /** The fragment's arguments; an empty bundle when it was given none. */
  public Bundle getArgs() {
    Bundle args = getArguments();
    // The empty bundle is new on each call and is not set as the arguments, so values put into it
    // are lost.
    return args != null ? args : new Bundle();
  }

  /**
   * Asked by the host activity on Back while this fragment is visible: true when the fragment has
   * taken care of it (for instance by asking about unsaved changes), so the activity stays.
   */
  public boolean confirmExit() {
    return false;
  }

  /** The enum stored under key, as an enum value or by its name; null when there is none. */
  public static <E extends Enum<E>> E getEnum(Class<E> type, Bundle bundle, String key) {
    Object value = bundle != null ? bundle.get(key) : null;
    if (value instanceof String) {
      // An enum stored as a string is looked up by name; Enum.valueOf throws
      // IllegalArgumentException for a name the type lacks.
      return Enum.valueOf(type, (String) value);
    }
    // A missing key, a null bundle or a value of another type gives null.
    return type.isInstance(value) ? type.cast(value) : null;
  }
}
