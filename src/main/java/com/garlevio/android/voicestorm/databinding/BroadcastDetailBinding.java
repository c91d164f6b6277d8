package com.garlevio.android.voicestorm.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** The binding of layout/fragment_view_broadcast_detail. */
public abstract class BroadcastDetailBinding extends BaseBinding {
  protected BroadcastDetailBinding(DataBindingComponent component, View root) {
    super(component, root);
  }
}
