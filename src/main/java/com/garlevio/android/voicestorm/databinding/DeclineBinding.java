/*
 * Binding for the decline screen. It finds the title, web view and try-again button by id, and
 * setFragment sends the button's taps to the fragment's handler.
 */
package com.garlevio.android.voicestorm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.MUCActivity;

/** The binding of layout/fragment_muc_decline. */
public abstract class DeclineBinding extends BaseBinding {
  public final TextView title;
  public final WebView webView;
  public final Button tryAgainButton;

  protected DeclineBinding(DataBindingComponent component, View root) {
    super(component, root);
    title = root.findViewById(R.id.title);
    webView = root.findViewById(R.id.web_view);
    tryAgainButton = root.findViewById(R.id.try_again_button);
  }

  /** The fragment whose onTryAgainClicked the button calls. */
  public void setFragment(MUCActivity.DeclineFragment fragment) {
    // The bound method reference evaluates the fragment at this point, so a null fragment throws
    // here; calling again replaces the handler.
    tryAgainButton.setOnClickListener(fragment::onTryAgainClicked);
  }

  public static DeclineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The binding's type is inferred from this method's return type.
    return DataBindingUtil.inflate(inflater, R.layout.fragment_muc_decline, parent, attachToParent);
  }
}
