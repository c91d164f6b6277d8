/*
 * Stand-in under the shortened name the app's code uses for Glide's Transition (a = transition) and
 * its ViewAdapter (a, whose d = setDrawable).
 */
package com.bumptech.glide.r.m;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

public interface b_2<R> {
  boolean a(R current, a adapter);

  interface a extends Transition.ViewAdapter {
    void d(Drawable drawable);

    @Override
    default void setDrawable(Drawable drawable) {
      d(drawable);
    }
  }
}
