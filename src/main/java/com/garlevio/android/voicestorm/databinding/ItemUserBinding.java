/*
 * Binds a user row. setUser writes the display name that ApiResponses builds from the user.
 * setProfilePictureImages passes the image map straight to DsApiAccountHolder.loadAvatar for the
 * avatar view. userId is held apart from the user object, and setting one never changes the other.
 */
package com.garlevio.android.voicestorm.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.util.DsApiAccountHolder;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiUser;

import java.util.Map;

/** The binding of layout/item_user: a user's avatar and name. */
public abstract class ItemUserBinding extends BaseBinding {
  public final ImageView userAvatar;
  public final TextView userName;
  private DsApiUser user;
  private long userId;

  protected ItemUserBinding(DataBindingComponent component, View root) {
    super(component, root);
    userAvatar = root.findViewById(R.id.user_avatar);
    userName = root.findViewById(R.id.user_name);
  }

  public void setUser(@Nullable DsApiUser user) {
    this.user = user;
    // The name view's context is handed to ApiResponses. A null user clears the text without
    // calling ApiResponses at all.
    userName.setText(user == null ? null : ApiResponses.getUserDisplayName(userName.getContext(), user));
  }

  @Nullable
  public DsApiUser getUser() {
    return user;
  }

  public void setProfilePictureImages(@Nullable Map<String, DsApiImageInfo> images) {
    DsApiAccountHolder.loadAvatar(userAvatar, images);
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  public long getUserId() {
    return userId;
  }
}
