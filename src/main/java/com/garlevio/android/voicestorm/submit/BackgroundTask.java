/*
 * Adapts the job queue's Job to a single execute method. onRun calls it, adding and cancelling do
 * nothing, and any throwable cancels the job instead of running it again.
 */
package com.garlevio.android.voicestorm.submit;

import androidx.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

/** A job for the app's job queue (getApiClient().addJobInBackground(task)) that runs execute() once, without retries. */
public abstract class BackgroundTask extends Job {
  public BackgroundTask() {
    // Params(5) sets the job's priority. No network or persistence requirement is set.
    this(new Params(5));
  }

  public BackgroundTask(Params params) {
    super(params);
  }

  /** The work, on a job queue thread. */
  public abstract void execute();

  @Override
  public void onRun() {
    execute();
  }

  @Override
  public void onAdded() {
  }

  @Override
  protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
  }

  @Override
  protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
    // A throw ends the job after one run, and the job queue then calls the empty onCancel.
    return RetryConstraint.CANCEL;
  }
}
