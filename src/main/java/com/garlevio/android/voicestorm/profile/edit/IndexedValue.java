/*
 * Mutable holder pairing an int index with a value of type T; both start at their defaults (0 and
 * null) and change only through the setters, and the static block creates a Companion that is not
 * kept.
 */
package com.garlevio.android.voicestorm.profile.edit;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IndexedValue<T> {
    private int index;
    private T value;

    public final int getIndex() {
        return this.index;
    }

    public final T getValue() {
        return this.value;
    }

    static {
        new Companion(null);
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setValue(T value) {
        this.value = value;
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
