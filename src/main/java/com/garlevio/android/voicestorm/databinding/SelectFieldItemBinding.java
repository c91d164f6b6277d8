/*
 * Holds the three views of a select field row, a label, a value and a select button, each looked
 * up once in the constructor. The class sets nothing itself; after creating the row with inflate,
 * the owner works on the public fields.
 */
package com.garlevio.android.voicestorm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.garlevio.abm.R;

/** The binding of layout/item_profile_edit_next. */
public abstract class SelectFieldItemBinding extends BaseBinding {
  public final TextView label;
  public final TextView value;
  public final ImageView selectButton;

  protected SelectFieldItemBinding(DataBindingComponent component, View root) {
    super(component, root);
    // An id absent from the layout leaves its field null.
    label = root.findViewById(R.id.select_field_label);
    value = root.findViewById(R.id.select_field_value);
    selectButton = root.findViewById(R.id.select_field_button);
  }

  public static SelectFieldItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.item_profile_edit_next, parent, attachToParent);
  }
}
