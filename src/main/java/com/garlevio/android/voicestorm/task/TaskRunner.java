/*
 * Queues Runnables on a Handler bound to the main looper, so they run later on the UI thread in
 * the order they were posted.
 */
package com.garlevio.android.voicestorm.task;

import android.os.Handler;
import android.os.Looper;

/** Runs work handed over from background tasks on the main (UI) thread. */
public class TaskRunner {
  private final Handler handler = new Handler(Looper.getMainLooper());

  public void post(Runnable task) {
    handler.post(task);
  }
}
