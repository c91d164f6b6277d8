package com.garlevio.android.voicestorm.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** The binding of layout/activity_broadcast_popup. */
public abstract class BroadcastPopupBinding extends BaseBinding {
  protected BroadcastPopupBinding(DataBindingComponent component, View root) {
    super(component, root);
  }
}
