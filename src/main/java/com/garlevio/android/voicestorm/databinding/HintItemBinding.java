/*
 * Holds the hint row's only TextView, looked up once in the constructor. inflate builds the row
 * through DataBindingUtil and returns it as this type.
 */
package com.garlevio.android.voicestorm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.garlevio.abm.R;

/** The binding of layout/item_recipients_empty. */
public abstract class HintItemBinding extends BaseBinding {
  public final TextView hintView;

  protected HintItemBinding(DataBindingComponent component, View root) {
    super(component, root);
    // The field is null when the layout has no hint_view, and nothing here checks it.
    hintView = root.findViewById(R.id.hint_view);
  }

  public static HintItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.item_recipients_empty, parent, attachToParent);
  }
}
