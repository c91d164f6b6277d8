/*
 * Holds the views of the image crop screen, looked up once in the constructor: the preview image,
 * the CropView, a loading view, and the crop container and layout. It has no setters, so owners
 * work on the public fields directly, and inflate creates it through DataBindingUtil.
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

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.crop.CropView;

/** The binding of layout/fragment_image_crop. */
public abstract class ProfileFragmentBinding extends BaseBinding {
  public final ImageView previewImage;
  public final CropView cropView;
  public final View loadingView;
  public final View cropContainer;
  public final View cropLayout;

  protected ProfileFragmentBinding(DataBindingComponent component, View root) {
    // Each field is final and set only here; an id absent from the layout leaves it null.
    super(component, root);
    previewImage = root.findViewById(R.id.preview_image);
    cropView = root.findViewById(R.id.crop_view);
    loadingView = root.findViewById(R.id.loading_view);
    cropContainer = root.findViewById(R.id.crop_container);
    cropLayout = root.findViewById(R.id.crop_layout);
  }

  public static ProfileFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_image_crop, parent, attachToParent);
  }
}
