/*
 * Gives fragments a way to queue work until they have an activity. post always goes through the
 * main-thread Handler; if the fragment is detached when the task comes up, the task waits in
 * pending. onAttach posts those tasks again. Errors pass to the host activity when it is a
 * BaseActivity.
 */
package com.garlevio.android.voicestorm.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.garlevio.dsapi.v1.DsApiError;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's fragments, the headless task fragments included: callbacks to its own methods,
 * error display through the host activity, and work handed to the main thread for when it is
 * attached.
 */
public class BaseFragment extends Fragment {
  /**
   * One static handler on the main looper, shared by all fragments.
   */
  private static final Handler MAIN = new Handler(Looper.getMainLooper());

  /**
   * Read and changed only on the main thread, from posted runnables and from onAttach.
   */
  private final List<Runnable> pending = new ArrayList<>();

  public BaseActivity getBaseActivity() {
    return (BaseActivity) getActivity();
  }

  /** A callback that calls this fragment's method of that name (see {@link FragmentCallback}). */
  public FragmentCallback createCallback(String methodName) {
    return new FragmentCallback(this, methodName);
  }

  /**
   * Posts the task to the main thread; it runs there once this fragment is attached to an activity
   * (at once when it is, else when it attaches again, as a retained fragment does after recreation).
   */
  public void post(Runnable task) {
    // Even when the fragment is attached, the task runs on a later turn of the main loop, never
    // inside post.
    MAIN.post(() -> {
      if (getActivity() != null) {
        task.run();
      } else {
        pending.add(task);
      }
    });
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // Copying and clearing first means each task is queued once. Posting rather than running lets
    // onAttach finish before the tasks run, and a task that comes up while detached again is
    // parked again.
    List<Runnable> tasks = new ArrayList<>(pending);
    pending.clear();
    for (Runnable task : tasks) {
      post(task);
    }
  }

  /**
   * Shows the error of a failed API call in the host activity (see
   * {@link BaseActivity#handleError}); false when this fragment has no activity.
   */
  public boolean handleError(boolean always, String message, Callback retry, DsApiError... errors) {
    // instanceof is false for a null activity, so getBaseActivity is reached only when the host is
    // a BaseActivity.
    return getActivity() instanceof BaseActivity && getBaseActivity().handleError(always, message, retry, errors);
  }
}
