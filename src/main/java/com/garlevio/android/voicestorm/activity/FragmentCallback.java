package com.garlevio.android.voicestorm.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * A {@link Callback} that calls a method of a fragment (or an activity) by its name, found by
 * reflection in the target's class or a superclass, whatever its access. The arguments are the ones
 * bound by {@link #withArgs} followed by the ones passed to {@link #invoke}. The call runs on the main
 * thread and only while the target is still there: the fragment it was made for while that one is
 * added, else the fragment of the same class under the same tag (or id) in the activity passed to
 * invoke, which is how a recreated fragment gets the result. When there is none, the result is
 * dropped. A callback kept in arguments (a dialog's) is saved with them, so its bound arguments must
 * be values a Parcel can hold.
 */
public class FragmentCallback implements Callback {
  private static final Handler MAIN = new Handler(Looper.getMainLooper());

  private final String methodName;
  private final String targetClass;
  private final boolean fragmentTarget;
  private final String fragmentTag;
  private final int fragmentId;
  private Object[] args = new Object[0];
  private transient WeakReference<Object> target;

  /** target: the fragment or activity whose method is called. */
  public FragmentCallback(Object target, String methodName) {
    this.methodName = methodName;
    this.targetClass = target.getClass().getName();
    this.fragmentTarget = target instanceof Fragment;
    this.fragmentTag = fragmentTarget ? ((Fragment) target).getTag() : null;
    this.fragmentId = fragmentTarget ? ((Fragment) target).getId() : 0;
    this.target = new WeakReference<>(target);
  }

  /** Binds arguments that come before the ones invoke passes; returns this callback. */
  public FragmentCallback withArgs(Object... args) {
    Object[] all = Arrays.copyOf(this.args, this.args.length + args.length);
    System.arraycopy(args, 0, all, this.args.length, args.length);
    this.args = all;
    return this;
  }

  @Override
  public void invoke(final Activity activity, Object... results) {
    final Object[] all = Arrays.copyOf(args, args.length + results.length);
    System.arraycopy(results, 0, all, args.length, results.length);
    Runnable call = () -> {
      Object current = findTarget(activity);
      if (current != null) {
        call(current, all);
      }
    };
    if (Looper.myLooper() == Looper.getMainLooper()) {
      call.run();
    } else {
      MAIN.post(call);
    }
  }

  private Object findTarget(Activity activity) {
    Object kept = target != null ? target.get() : null;
    if (fragmentTarget) {
      if (kept != null && ((Fragment) kept).isAdded()) {
        return kept;
      }
      return activity instanceof FragmentActivity
          ? findFragment(((FragmentActivity) activity).getSupportFragmentManager()) : null;
    }
    if (kept != null && isAlive((Activity) kept)) {
      return kept;
    }
    return activity != null && activity.getClass().getName().equals(targetClass) && isAlive(activity)
        ? activity : null;
  }

  private static boolean isAlive(Activity activity) {
    return !activity.isFinishing() && !activity.isDestroyed();
  }

  private Fragment findFragment(FragmentManager fm) {
    Fragment found = fragmentTag != null ? fm.findFragmentByTag(fragmentTag) : fm.findFragmentById(fragmentId);
    if (found != null && found.isAdded() && found.getClass().getName().equals(targetClass)) {
      return found;
    }
    for (Fragment fragment : fm.getFragments()) {
      found = findFragment(fragment.getChildFragmentManager());
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  private void call(Object current, Object[] all) {
    Method method = findMethod(current.getClass(), all);
    try {
      method.setAccessible(true);
      method.invoke(current, all);
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof RuntimeException) {
        throw (RuntimeException) cause;
      }
      if (cause instanceof Error) {
        throw (Error) cause;
      }
      throw new IllegalStateException(describe(all), cause);
    } catch (IllegalAccessException | IllegalArgumentException e) {
      throw new IllegalStateException(describe(all), e);
    }
  }

  /** The first method of that name whose parameters take the arguments, from the class upwards. */
  private Method findMethod(Class<?> cls, Object[] all) {
    for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
      for (Method method : c.getDeclaredMethods()) {
        if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), all)) {
          return method;
        }
      }
    }
    throw new IllegalStateException("no method to call for " + describe(all) + " in " + cls.getName());
  }

  private static boolean accepts(Class<?>[] types, Object[] all) {
    if (types.length != all.length) {
      return false;
    }
    for (int i = 0; i < types.length; i++) {
      if (all[i] == null ? types[i].isPrimitive() : !types[i].isPrimitive() && !types[i].isInstance(all[i])) {
        return false;
      }
    }
    return true;
  }

  private String describe(Object[] all) {
    return methodName + Arrays.toString(all);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeString(methodName);
    out.writeString(targetClass);
    out.writeInt(fragmentTarget ? 1 : 0);
    out.writeString(fragmentTag);
    out.writeInt(fragmentId);
    out.writeArray(args);
  }

  private FragmentCallback(Parcel in) {
    methodName = in.readString();
    targetClass = in.readString();
    fragmentTarget = in.readInt() != 0;
    fragmentTag = in.readString();
    fragmentId = in.readInt();
    args = in.readArray(FragmentCallback.class.getClassLoader());
  }

  public static final Parcelable.Creator<FragmentCallback> CREATOR = new Parcelable.Creator<FragmentCallback>() {
    @Override
    public FragmentCallback createFromParcel(Parcel in) {
      return new FragmentCallback(in);
    }

    @Override
    public FragmentCallback[] newArray(int size) {
      return new FragmentCallback[size];
    }
  };
}
