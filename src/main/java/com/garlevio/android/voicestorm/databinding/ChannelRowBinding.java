/*
 * Binding for the chip that ends the horizontal channel list. inflate creates it, then setFragment
 * makes a tap on its root call the fragment.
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
import com.garlevio.android.voicestorm.sharepost.SharePostFragment;

/** The binding of layout/item_add_channel_horizontal: the "add" chip at the end of the channel list. */
public abstract class ChannelRowBinding extends BaseBinding {
  public final TextView addChannelLabel;

  protected ChannelRowBinding(DataBindingComponent component, View root) {
    super(component, root);
    addChannelLabel = root.findViewById(R.id.add_channel_label);
  }

  public static ChannelRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The binding's type is inferred from this method's return type.
    return DataBindingUtil.inflate(inflater, R.layout.item_add_channel_horizontal, parent, attachToParent);
  }

  /** A tap on the chip opens the channel list. */
  public void setFragment(SharePostFragment fragment) {
    // The fragment must be set for the chip to react, and calling again replaces the previous
    // handler.
    getRoot().setOnClickListener(v -> fragment.onClickChannelList());
  }
}
