package com.garlevio.android.voicestorm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.garlevio.abm.R;

/** The binding of layout/fragment_divisions. */
public abstract class FragmentDivisionsBinding extends BaseBinding {
  protected FragmentDivisionsBinding(DataBindingComponent component, View root) {
    super(component, root);
  }

  public static FragmentDivisionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_divisions, parent, attachToParent);
  }
}
