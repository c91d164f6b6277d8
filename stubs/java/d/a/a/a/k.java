/*
 * Stand-in under the shortened name the app's code uses for the job queue: it hands every call on to
 * the served com.birbit android-priority-jobqueue JobManager (a = addJobInBackground, a(callback,
 * constraint, tags) = cancelJobsInBackground).
 */
package d.a.a.a;

import com.birbit.android.jobqueue.CancelResult;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;

public class k extends JobManager {
  public k(Configuration configuration) {
    super(configuration);
  }

  public void a(i job) {
    addJobInBackground(job);
  }

  public void a(CancelResult.AsyncCancelCallback callback, s constraint, String... tags) {
    cancelJobsInBackground(callback, constraint.constraint, tags);
  }
}
