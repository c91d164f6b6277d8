/*
 * Stand-in under the shortened name the app's code uses for job parameters: the served birbit Params
 * (a = addTags).
 */
package d.a.a.a;

import com.birbit.android.jobqueue.Params;

public class o extends Params {
  public o(int priority) {
    super(priority);
  }

  public o a(String[] tags) {
    addTags(tags);
    return this;
  }
}
