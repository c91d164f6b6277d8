/*
 * Finds the broadcast popup's progress bar, headline, message and call-to-action button by id at
 * construction, and exposes them as fields for callers to set directly.
 */
package com.garlevio.android.voicestorm.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.garlevio.abm.R;

/** The binding of layout/activity_broadcast_popup. */
public abstract class BroadcastPopupBinding extends BaseBinding {
  public final ProgressBar progressBar;
  public final TextView headlineText;
  public final TextView customMessageView;
  public final Button ctaButton;

  protected BroadcastPopupBinding(DataBindingComponent component, View root) {
    super(component, root);
    // findViewById returns null for an id that is missing from the layout, leaving that field
    // null.
    progressBar = root.findViewById(R.id.progress_bar);
    headlineText = root.findViewById(R.id.headline_text);
    customMessageView = root.findViewById(R.id.custom_message_view);
    ctaButton = root.findViewById(R.id.cta_button);
  }
}
