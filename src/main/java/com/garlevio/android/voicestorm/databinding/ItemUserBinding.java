package com.garlevio.android.voicestorm.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** The binding of layout/item_user. */
public abstract class ItemUserBinding extends BaseBinding {
  protected ItemUserBinding(DataBindingComponent component, View root) {
    super(component, root);
  }
}
