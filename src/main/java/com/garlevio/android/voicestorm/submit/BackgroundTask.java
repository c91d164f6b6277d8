package com.garlevio.android.voicestorm.submit;

import androidx.annotation.Nullable;

import d.a.a.a.i;
import d.a.a.a.o;
import d.a.a.a.q;

/** A job for the app's job queue (getApiClient().a(task)) that runs execute() once, without retries. */
public abstract class BackgroundTask extends i {
  public BackgroundTask() {
    this(new o(5));
  }

  public BackgroundTask(o params) {
    super(params);
  }

  /** The work, on a job queue thread. */
  public abstract void execute();

  @Override
  public void l() {
    execute();
  }

  @Override
  public void k() {
  }

  @Override
  protected void a(int cancelReason, @Nullable Throwable throwable) {
  }

  @Override
  protected q a(Throwable throwable, int runCount, int maxRunCount) {
    return q.f;
  }
}
