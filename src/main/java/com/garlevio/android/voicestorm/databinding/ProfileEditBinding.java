/*
 * Binds the profile edit screen. The constructor finds the picture, its edit icon and the items
 * list. setHandler sends taps on the picture to the fragment. setImageUrl remembers the URL and
 * has Glide load it into the picture.
 */
package com.garlevio.android.voicestorm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.profile.edit.ProfileEditFragment;

/** The binding of layout/fragment_profile_edit. */
public abstract class ProfileEditBinding extends BaseBinding {
  public final ImageView profileImage;
  public final ImageView editImageIcon;
  public final RecyclerView itemsList;
  private String imageUrl;

  protected ProfileEditBinding(DataBindingComponent component, View root) {
    super(component, root);
    profileImage = root.findViewById(R.id.profile_image);
    editImageIcon = root.findViewById(R.id.edit_image_icon);
    itemsList = root.findViewById(R.id.items_list);
  }

  /** The fragment whose onImageClick the picture calls. */
  public void setHandler(ProfileEditFragment handler) {
    // The bound method reference is built at this call, so handler must be non-null. Only the
    // picture gets the listener, not editImageIcon.
    profileImage.setOnClickListener(handler::onImageClick);
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
    // Glide ties the request to the view's lifecycle and replaces any earlier load into the same
    // view. The placeholder shows while loading, and also for a null URL, since no fallback or
    // error drawable is set.
    Glide.with(profileImage).load(imageUrl).placeholder(R.drawable.ic_profile_placeholder).into(profileImage);
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public static ProfileEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_profile_edit, parent, attachToParent);
  }
}
