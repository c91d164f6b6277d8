/*
 * Stand-in under the shortened name the app's code uses for the served birbit TagConstraint.
 */
package d.a.a.a;

import com.birbit.android.jobqueue.TagConstraint;

public enum s {
  ANY(TagConstraint.ANY),
  ALL(TagConstraint.ALL);

  final TagConstraint constraint;

  s(TagConstraint constraint) {
    this.constraint = constraint;
  }
}
