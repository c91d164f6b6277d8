/*
 * Shows a post's images in a RecyclerView, one ImageView row each, loaded with Glide. setImages
 * replaces the list and rebinds every row. Each bind reserves the image's height at the display's
 * width before loading, so rows do not jump as images arrive.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlevio.abm.R;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a post's image gallery: each image at the list's width, in its own proportions.
 */
public class PostImageGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private final Context context;
  /**
   * Starts empty so the list can be shown before setImages; setImages keeps the caller's list
   * itself, not a copy.
   */
  private List<DsApiImageInfo> images = new ArrayList<>();

  public PostImageGalleryAdapter(Context context) {
    this.context = context;
  }

  public void setImages(List<DsApiImageInfo> images) {
    this.images = images;
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    ImageView image = new ImageView(context);
    // With adjustViewBounds, the WRAP_CONTENT height follows the image's proportions once the
    // image has loaded.
    image.setAdjustViewBounds(true);
    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
    image.setContentDescription(context.getString(R.string.media_image_description));
    image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // ViewHolder is abstract, hence the empty anonymous subclass.
    return new RecyclerView.ViewHolder(image) {
    };
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    DsApiImageInfo image = images.get(position);
    ImageView view = (ImageView) holder.itemView;
    // the row keeps the image's proportions before it has loaded
    view.setMinimumHeight(image.width > 0 ? image.height * context.getResources().getDisplayMetrics().widthPixels / image.width : 0);
    ColorDrawable placeholder = new ColorDrawable(ContextCompat.getColor(context, R.color.media_placeholder));
    // The placeholder also shows when loading fails, so the row keeps its reserved height.
    Glide.with(view).load(image.url).placeholder(placeholder).error(placeholder).into(view);
  }

  @Override
  public int getItemCount() {
    return images.size();
  }
}
