/*
 * Chooses an avatar address from a user's profile pictures and hands it to Glide. Glide loads it
 * into the view with a placeholder drawable and a circular crop. The user overload only unwraps
 * the picture map.
 */
package com.garlevio.android.voicestorm.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garlevio.abm.R;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;

import java.util.Map;

/** Users' avatars: the picture loaded into the view, round, with a placeholder until it comes (or when there is none). */
public class DsApiAccountHolder {

  public static void loadAvatar(ImageView view, DsApiUserOverview user) {
    loadAvatar(view, user == null ? null : user.profilePictureImages);
  }

  /** The first size of the pictures that has an address. */
  public static void loadAvatar(ImageView view, Map<String, DsApiImageInfo> images) {
    String url = null;
    if (images != null) {
      // Which size counts as "first" depends on the map's iteration order.
      for (DsApiImageInfo image : images.values()) {
        if (image != null && image.url != null) {
          url = image.url;
          break;
        }
      }
    }
    // When no address is found, null is passed on to Glide as the model.
    Glide.with(view).load(url).placeholder(R.drawable.ic_avatar_placeholder).circleCrop().into(view);
  }
}
