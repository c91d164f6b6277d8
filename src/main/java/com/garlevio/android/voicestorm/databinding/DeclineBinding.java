package com.garlevio.android.voicestorm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.garlevio.abm.R;

/** The binding of layout/fragment_muc_decline. */
public abstract class DeclineBinding extends BaseBinding {
  protected DeclineBinding(DataBindingComponent component, View root) {
    super(component, root);
  }

  public static DeclineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_muc_decline, parent, attachToParent);
  }
}
