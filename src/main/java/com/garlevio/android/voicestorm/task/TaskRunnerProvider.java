/*
 * Holds one TaskRunner, created when the class loads, and hands it out so that every caller shares
 * the same main-thread Handler.
 */
package com.garlevio.android.voicestorm.task;

/** The app's one {@link TaskRunner}. */
public final class TaskRunnerProvider {
  private static final TaskRunner RUNNER = new TaskRunner();

  private TaskRunnerProvider() {}

  public static TaskRunner get() {
    return RUNNER;
  }
}
