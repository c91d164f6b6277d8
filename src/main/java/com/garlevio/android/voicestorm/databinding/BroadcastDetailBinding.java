/*
 * Looks up the broadcast detail fragment's content container by id once, at construction; the
 * binding has no variables, so callers fill the container themselves.
 */
package com.garlevio.android.voicestorm.databinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;

import com.garlevio.abm.R;

/** The binding of layout/fragment_view_broadcast_detail. */
public abstract class BroadcastDetailBinding extends BaseBinding {
  /** Holds the broadcast detail view. */
  public final ViewGroup contentView;

  protected BroadcastDetailBinding(DataBindingComponent component, View root) {
    super(component, root);
    contentView = root.findViewById(R.id.content_view);
  }
}
