/*
 * Calls a method by name, through reflection, on the objects in the app-wide subscriber list,
 * always on the main thread. forObject adds an object to that list and returns a callback for a
 * method name. withArgs appends arguments, and invokeOn or invokeAll looks the method up on each
 * non-null subscriber's own class and posts the call to the main looper. The boolean result only
 * says whether some subscriber declared a method of that name; failures of the call itself are
 * logged later on the main thread, not returned. Being Parcelable, a callback's name and arguments
 * can travel in an intent or bundle.
 */
package com.garlevio.android.voicestorm;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class TargetCallback implements Parcelable {

    private String methodName;
    private Object[] args;

    /**
     * A single handler shared by all callbacks, bound to the main looper when the class loads.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public TargetCallback(String methodName) {
        this.methodName = methodName;
    }

    public static TargetCallback forObject(Object object, String methodName) {
        UniqueObjectList subscribers = VoiceStormApp.getInstance().getSubscribers();
        // Checked first so an object that is already subscribed is not added twice.
        if (!subscribers.contains(object)) {
            subscribers.addUnique(object);
        }
        return TargetCallback.forMethod(methodName);
    }

    public static TargetCallback forMethod(String methodName) {
        return new TargetCallback(methodName);
    }

    /**
     * Builds a fresh callback carrying only these arguments and runs it against every subscriber.
     */
    public static boolean invokeRegistered(String methodName, Object... args) {
        return new TargetCallback(methodName).invokeOn(VoiceStormApp.getInstance().getSubscribers(), args);
    }

    /**
     * Arguments accumulate across calls, including the ones invokeOn makes. For example,
     * withArgs("a") followed by invokeOn(list, "b") invokes with [a, b].
     */
    public TargetCallback withArgs(Object ... args) {
        if (this.args == null) {
            this.args = args;
        }
        else {
            this.args = concatArgs(this.args, args);
        }
        return this;
    }

    /**
     * Either array may be null and then counts as empty. For example, a first array of length 2
     * and a second of length 1 give a 3-element result with the second's item at index 2.
     */
    private static Object[] concatArgs(Object[] first, Object[] second) {
        int lenFirst = (first != null) ? first.length : 0;
        int lenSecond = (second != null) ? second.length : 0;
        Object[] result = new Object[lenFirst + lenSecond];
        if (lenFirst > 0) {
            System.arraycopy(first, 0, result, 0, lenFirst);
        }
        if (lenSecond > 0) {
            System.arraycopy(second, 0, result, lenFirst, lenSecond);
        }
        return result;
    }

    public boolean invokeOn(UniqueObjectList list, Object ... args) {
        this.withArgs(args);
        return this.invokeAll(list);
    }

    /**
     * Keeps going after a match so every subscriber gets the call. It returns true if at least one
     * subscriber had a method with that name.
     */
    public boolean invokeAll(UniqueObjectList list) {
        boolean result = false;
        for (Object target : list) {
            if (target != null) {
                if (this.invokeOnTarget(target)) {
                    result = true;
                }
            }
        }
        return result;
    }

    private boolean invokeOnTarget(Object target) {
        // Only methods declared on the target's own class are searched, not inherited ones,
        // because findMethod uses getDeclaredMethods.
        Method method = findMethod(target.getClass(), methodName);
        if (method == null)
            return false;
        // Allows private methods to be invoked.
        method.setAccessible(true);
        postInvoke(target, method, args);
        return true;
    }

    @Nullable
    public static Method findMethod(Class<?> cls, @NonNull String name) {

        // Matches on name alone and returns the first hit, ignoring parameter types. With
        // overloads, which one wins follows getDeclaredMethods' order, which Java does not
        // specify.
        Method[] methods = cls.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            Method current = methods[i];
            if (name.equals(current.getName()))
                return current;
        }
        return null;
    }

    // Invocations are posted to the main thread
    private static void postInvoke(final Object target, final Method method, final Object[] args) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the args array captured at posting time. A wrong count or wrong types
                    // raise IllegalArgumentException, and an exception thrown by the method
                    // arrives wrapped in InvocationTargetException; both are only logged.
                    method.invoke(target, args);
                } catch (IllegalAccessException ex) {
                    Log.e("TargetCallback", "IllegalAccessException: " + describeInvocation(method, args, target), ex);
                } catch (IllegalArgumentException ex) {
                    Log.e("TargetCallback", "IllegalArgumentException: " + describeInvocation(method, args, target), ex);
                } catch (InvocationTargetException ex) {
                    Log.e("TargetCallback", "InvocationTargetException: " + describeInvocation(method, args, target), ex);
                }
            }
        });
    }

    private static String describeInvocation(Method method, Object[] args, Object target) {
        return "invoking method " + method.toString() + " with actual args " + Arrays.toString(args)
                + " on target " + target;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes the name, then the arguments, in the same order the Parcel constructor reads them
        // back.
        out.writeString(this.methodName);
        out.writeArray(this.args);
    }

    private TargetCallback(Parcel in) {
        this.methodName = in.readString();
        args = in.readArray(ClassLoader.getSystemClassLoader());
    }

    public static final Parcelable.Creator<TargetCallback> CREATOR
            = new Parcelable.Creator<TargetCallback>() {
        public TargetCallback createFromParcel(Parcel in) {
            return new TargetCallback(in);
        }

        public TargetCallback[] newArray(int size) {
            return new TargetCallback[size];
        }
    };

    public Object[] getArgs() {
        return args;
    }

    public String getMethodName() {
        return methodName;
    }

    public String toString() {
        return "TargetCallback: " + getMethodName() + ", " + Arrays.toString(getArgs());
    }
}
