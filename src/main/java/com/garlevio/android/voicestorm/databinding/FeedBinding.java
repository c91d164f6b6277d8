package com.garlevio.android.voicestorm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.garlevio.abm.R;

/** The binding of layout/fragment_feed. */
public abstract class FeedBinding extends BaseBinding {
  protected FeedBinding(DataBindingComponent component, View root) {
    super(component, root);
  }

  public static FeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_feed, parent, attachToParent);
  }
}
