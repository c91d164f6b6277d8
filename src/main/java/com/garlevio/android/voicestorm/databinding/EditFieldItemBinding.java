/*
 * Binding for one labelled text field of the profile editor. inflate creates the row, and callers
 * set the label and read or write the input through the fields.
 */
package com.garlevio.android.voicestorm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.garlevio.abm.R;

/** The binding of layout/item_profile_edit_text. */
public abstract class EditFieldItemBinding extends BaseBinding {
  public final TextView label;
  public final EditText input;

  protected EditFieldItemBinding(DataBindingComponent component, View root) {
    super(component, root);
    label = root.findViewById(R.id.edit_field_label);
    // Both fields are null if the layout lacks their ids.
    input = root.findViewById(R.id.edit_field_input);
  }

  public static EditFieldItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The binding's type is inferred from this method's return type.
    return DataBindingUtil.inflate(inflater, R.layout.item_profile_edit_text, parent, attachToParent);
  }
}
