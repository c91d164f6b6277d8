package com.bumptech.glide.r.l;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class e_2<Z> extends j<ImageView, Z> implements com.bumptech.glide.r.m.b_2.a {

  // Current resource when it is animatable; started and stopped together with the target
  @Nullable private Animatable U;

  public e_2(ImageView view) {
    super(view);
  }

  @Override
  public void a(@Nullable Drawable placeholder) {
    super.a(placeholder);
    c((Z) null);
    d(placeholder);
  }

  @Override
  public void b(@Nullable Drawable errorDrawable) {
    super.b(errorDrawable);
    c((Z) null);
    d(errorDrawable);
  }

  @Override
  public void c(@Nullable Drawable placeholder) {
    super.c(placeholder);
    if (U != null) {
      U.stop();
    }
    c((Z) null);
    d(placeholder);
  }

  protected abstract void a(@Nullable Z resource);

  public void d(Drawable drawable) {
    ((ImageView) M).setImageDrawable(drawable);
  }

  @Override
  public void onStart() {
    if (U != null) {
      U.start();
    }
  }

  private void b(@Nullable Z resource) {
    if (resource instanceof Animatable) {
      U = (Animatable) resource;
      U.start();
    } else {
      U = null;
    }
  }

  @Override
  public void a(
      @NonNull Z resource,
      @Nullable com.bumptech.glide.r.m.b_2<? super Z> glideAnimation) {
    if (glideAnimation == null || !glideAnimation.a(resource, this)) {
      c(resource);
    } else {
      b(resource);
    }
  }

  private void c(@Nullable Z resource) {
    a(resource);
    b(resource);
  }

  @Override
  public void a() {
    if (U != null) {
      U.stop();
    }
  }
}
