package com.garlevio.android.voicestorm.activity;

import android.app.Activity;
import android.os.Parcelable;

/**
 * The result hook that jobs and task fragments call when their work is done. It is Parcelable so it
 * can travel in arguments and saved state (a dialog keeps its callback across recreation).
 */
public interface Callback extends Parcelable {

  /**
   * Hands the results on. activity is the one the caller runs in now (null when it has none); the
   * callback finds its target through it.
   */
  void invoke(Activity activity, Object... args);
}
