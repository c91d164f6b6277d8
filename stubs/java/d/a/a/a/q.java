/*
 * Stand-in under the shortened name the app's code uses for a retry decision: wraps the served birbit
 * RetryConstraint (f = CANCEL).
 */
package d.a.a.a;

import com.birbit.android.jobqueue.RetryConstraint;

public final class q {
  public static final q f = new q(RetryConstraint.CANCEL);

  final RetryConstraint constraint;

  private q(RetryConstraint constraint) {
    this.constraint = constraint;
  }
}
