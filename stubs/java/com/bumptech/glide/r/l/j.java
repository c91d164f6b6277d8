/*
 * Stand-in under the shortened name the app's code uses for Glide's ViewTarget: the served ViewTarget
 * with its callbacks under the names the app overrides (a(int) = setTagId, M = view,
 * a/b/c(Drawable) = onLoadStarted/onLoadFailed/onLoadCleared, a() = onStop,
 * a(resource, transition) = onResourceReady).
 */
package com.bumptech.glide.r.l;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.r.m.b_2;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class j<T extends View, Z> extends ViewTarget<T, Z> {
  protected final T M;

  public j(T view) {
    super(view);
    M = view;
  }

  private static int tagIdSet;

  /** ViewTarget refuses a second setTagId once a view was tagged, so the same id is set once per process. */
  public static void a(int tagId) {
    if (tagId != tagIdSet) {
      ViewTarget.setTagId(tagId);
      tagIdSet = tagId;
    }
  }

  public void a(@Nullable Drawable placeholder) {
    super.onLoadStarted(placeholder);
  }

  public void b(@Nullable Drawable errorDrawable) {
    super.onLoadFailed(errorDrawable);
  }

  public void c(@Nullable Drawable placeholder) {
    super.onLoadCleared(placeholder);
  }

  public void a() {
    super.onStop();
  }

  public abstract void a(@NonNull Z resource, @Nullable b_2<? super Z> transition);

  @Override
  public final void onLoadStarted(@Nullable Drawable placeholder) {
    a(placeholder);
  }

  @Override
  public final void onLoadFailed(@Nullable Drawable errorDrawable) {
    b(errorDrawable);
  }

  @Override
  public final void onLoadCleared(@Nullable Drawable placeholder) {
    c(placeholder);
  }

  @Override
  public final void onStop() {
    a();
  }

  @Override
  public final void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
    a(resource, transition == null ? null : transition::transition);
  }
}
