/*
 * Stand-in under the shortened name the app's code uses for a queued job: the served birbit Job, with
 * its callbacks under the names the app overrides (e = getRetryLimit, a(Throwable, int, int) =
 * shouldReRunOnThrowable, l = onRun, k = onAdded, a(int, Throwable) = onCancel, i = isCancelled).
 */
package d.a.a.a;

import androidx.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.RetryConstraint;

public abstract class i extends Job {
  protected i(o params) {
    super(params);
  }

  protected int e() {
    return super.getRetryLimit();
  }

  protected abstract q a(Throwable throwable, int runCount, int maxRunCount);

  public abstract void l();

  public abstract void k();

  protected abstract void a(int cancelReason, @Nullable Throwable throwable);

  public boolean i() {
    return isCancelled();
  }

  @Override
  protected final int getRetryLimit() {
    return e();
  }

  @Override
  protected final RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
    return a(throwable, runCount, maxRunCount).constraint;
  }

  @Override
  public final void onRun() {
    l();
  }

  @Override
  public final void onAdded() {
    k();
  }

  @Override
  protected final void onCancel(int cancelReason, @Nullable Throwable throwable) {
    a(cancelReason, throwable);
  }
}
