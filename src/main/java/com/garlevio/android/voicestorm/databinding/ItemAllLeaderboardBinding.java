package com.garlevio.android.voicestorm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.garlevio.abm.R;

/** The binding of layout/item_all_leaderboard. */
public abstract class ItemAllLeaderboardBinding extends BaseBinding {
  protected ItemAllLeaderboardBinding(DataBindingComponent component, View root) {
    super(component, root);
  }

  public static ItemAllLeaderboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.item_all_leaderboard, parent, attachToParent);
  }
}
