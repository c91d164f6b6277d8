/*
 * Binding for the compliance gate. It finds the title, web view, agree button and decline button
 * by id, and setFragment routes the two buttons to the fragment's handlers. Callers fill the title
 * and web view through the fields.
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

/** The binding of layout/fragment_muc_gate. */
public abstract class ComplianceBinding extends BaseBinding {
  public final TextView title;
  public final WebView webView;
  public final Button agreeButton;
  public final Button declineButton;

  protected ComplianceBinding(DataBindingComponent component, View root) {
    super(component, root);
    title = root.findViewById(R.id.title);
    webView = root.findViewById(R.id.web_view);
    agreeButton = root.findViewById(R.id.agree_button);
    declineButton = root.findViewById(R.id.decline_button);
  }

  /** The fragment whose onAgreeClicked and onDeclineClicked the buttons call. */
  public void setFragment(MUCActivity.ComplianceFragment fragment) {
    // A bound method reference evaluates the fragment at this point, so a null fragment throws
    // here; a later call replaces both handlers.
    agreeButton.setOnClickListener(fragment::onAgreeClicked);
    declineButton.setOnClickListener(fragment::onDeclineClicked);
  }

  public static ComplianceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The binding's type is inferred from this method's return type.
    return DataBindingUtil.inflate(inflater, R.layout.fragment_muc_gate, parent, attachToParent);
  }
}
