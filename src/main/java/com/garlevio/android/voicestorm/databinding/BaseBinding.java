/*
 * Gives the hand-written bindings a ViewDataBinding with no observable fields and no deferred
 * work. Every override below reports nothing pending, accepts no variable by id and has nothing to
 * execute.
 */
package com.garlevio.android.voicestorm.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the app's bindings, written by hand where the data binding compiler would generate them.
 * The layouts carry no binding expressions: a binding finds its views by id, and its variable setters
 * apply the values to the views themselves.
 */
public abstract class BaseBinding extends ViewDataBinding {
  protected BaseBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
    // Tags the root with this binding so it can be found again from its view.
    setRootTag(root);
  }

  protected BaseBinding(DataBindingComponent component, View[] roots) {
    // The first root stands for the binding, so an empty array throws here.
    super(component, roots[0], 0);
    setRootTag(roots);
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object value) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
