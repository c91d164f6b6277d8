/*
 * Binds the divisions screen. The constructor looks up its views once. The setters then pass
 * divisions, user and a change listener on to the DivisionsView. The error message is kept here
 * and also shown in errorText. The owner inflates the binding with inflate and then calls the
 * setters; setFragment links the view's change reports to the fragment's save state.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.DivisionsFragment;
import com.garlevio.android.voicestorm.customviews.DivisionsView;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.type.DsApiDivisions;
import com.garlevio.dsapi.v1.type.DsApiUser;

/** The binding of layout/fragment_divisions. */
public abstract class FragmentDivisionsBinding extends BaseBinding {
  public final DivisionsView divisionsView;
  public final SwipeRefreshLayout swipeRefreshLayout;
  public final View hiddenView;
  public final TextView errorText;
  private String errorMessage;

  /**
   * Each lookup searches root and its descendants. An id absent from the layout leaves its final
   * field null, and any setter that uses that field then throws.
   */
  protected FragmentDivisionsBinding(DataBindingComponent component, View root) {
    super(component, root);
    divisionsView = root.findViewById(R.id.divisions_view);
    swipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout);
    hiddenView = root.findViewById(R.id.hidden_view);
    errorText = root.findViewById(R.id.division_error);
  }

  public void setDivisions(DsApiDivisions divisions) {
    divisionsView.setDivisions(divisions);
  }

  /** The user whose divisions are checked. */
  public void setUser(DsApiUser user) {
    divisionsView.setUser(user);
  }

  /** The fragment whose save is enabled while the checked divisions differ from the user's. */
  public void setFragment(DivisionsFragment fragment) {
    // The lambda captures fragment and reads it only when a change is reported, so fragment must
    // be non-null; a null one fails on the first change, not here.
    divisionsView.setChangeListener(hasChanges -> fragment.setSaveState(hasChanges, null));
  }

  /** The error shown over the divisions; null or empty for none. */
  public void setErrorMessage(String errorMessage) {
    // The message is stored first so getErrorMessage returns the value that was passed in, not
    // whatever errorText happens to display.
    this.errorMessage = errorMessage;
    ViewUtils.setTextAndVisibility(errorText, errorMessage);
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public static FragmentDivisionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_divisions, parent, attachToParent);
  }
}
