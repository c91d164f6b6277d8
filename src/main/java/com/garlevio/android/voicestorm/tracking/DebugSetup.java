/*
 * Holds a static flag and installs StrictMode policies. The flag is only stored and read; install
 * does not check it, so callers decide whether to call install.
 */
package com.garlevio.android.voicestorm.tracking;

import android.app.Application;
import android.os.StrictMode;
import android.util.Log;

/**
 * Debug tooling: when enabled and installed, StrictMode reports slow calls on the main thread and
 * leaked resources to the log.
 */
public class DebugSetup {
  private static boolean enabled;

  public static void setEnabled(boolean enabled) {
    DebugSetup.enabled = enabled;
  }

  public static boolean isEnabled() {
    return enabled;
  }

  public static void install(Application application) {
    // Logs, without crashing, every violation StrictMode detects on the calling thread.
    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
    // The VM policy only detects closeable objects that are never closed.
    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedClosableObjects().penaltyLog().build());
    Log.i("DebugSetup", "debug tooling installed for " + application.getPackageName());
  }
}
