/*
 * Stand-in for the maker's API library: helpers over API answers.
 */
package com.garlevio.dsapi.v1;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ApiResponses {
  private ApiResponses() {}

  public static boolean isSuccess(DsApiResponse<?> response) {
    return response != null && response.error == null && response.exception == null;
  }

  public static boolean isSuccessful(DsApiResponse<?> response) {
    return isSuccess(response);
  }

  public static void log(String tag, String method, DsApiResponse<?> response) {
    if (isSuccess(response)) {
      Log.d(tag, method + ": ok");
    } else {
      Log.w(tag, method + ": " + (response == null ? "no response" : response.error), response == null ? null : response.exception);
    }
  }

  /** The user's display name, else the first and last name. */
  public static CharSequence getUserDisplayName(Context context, DsApiUser user) {
    if (user.displayName != null && !user.displayName.isEmpty()) {
      return user.displayName;
    }
    return ((user.firstName == null ? "" : user.firstName) + " " + (user.lastName == null ? "" : user.lastName)).trim();
  }

  /**
   * The post's image (the first of its gallery) in the size for the width: the narrowest at least
   * that wide, else the widest; null when the post has no image.
   */
  public static DsApiImageInfo getBestImage(DsApiPost post, int width) {
    return post.imageGallery == null || post.imageGallery.isEmpty() ? null : bestSize(post.imageGallery.get(0), width);
  }

  /** The image in the size for the width (as for a post's image); null when there is none. */
  public static DsApiImageInfo getBestImage(Map<String, DsApiImageInfo> sizes, int width) {
    return sizes == null ? null : bestSize(sizes, width);
  }

  /** Each gallery image in the size that best fits the bounds: the largest inside them, else the smallest. */
  public static List<DsApiImageInfo> getBestImages(List<Map<String, DsApiImageInfo>> gallery, int maxWidth, int maxHeight) {
    List<DsApiImageInfo> images = new ArrayList<>();
    for (Map<String, DsApiImageInfo> sizes : gallery) {
      DsApiImageInfo best = null;
      for (DsApiImageInfo size : sizes.values()) {
        boolean fits = size.width <= maxWidth && size.height <= maxHeight;
        boolean bestFits = best != null && best.width <= maxWidth && best.height <= maxHeight;
        if (best == null || (fits ? !bestFits || size.width > best.width : !bestFits && size.width < best.width)) {
          best = size;
        }
      }
      images.add(best);
    }
    return images;
  }

  /** The image in the size for the width, as getBestImage picks it; null without images. */
  public static DsApiImageInfo findImage(Map<String, DsApiImageInfo> images, int width) {
    return images == null || images.isEmpty() ? null : bestSize(images, width);
  }

  /** The title laid out at the width; null when there is no title. */
  public static Layout createTitleLayout(CharSequence title, int width) {
    return TextUtils.isEmpty(title) ? null
        : StaticLayout.Builder.obtain(title, 0, title.length(), new TextPaint(), Math.max(1, width)).build();
  }

  /** The post's title laid out at the width; null when it has none. */
  public static Layout createPostLayout(DsApiPost post, int width) {
    return createTitleLayout(post.title, width);
  }

  private static DsApiImageInfo bestSize(Map<String, DsApiImageInfo> sizes, int width) {
    DsApiImageInfo best = null;
    for (DsApiImageInfo size : sizes.values()) {
      boolean wideEnough = size.width >= width;
      boolean bestWideEnough = best != null && best.width >= width;
      if (best == null || (wideEnough ? !bestWideEnough || size.width < best.width : !bestWideEnough && size.width > best.width)) {
        best = size;
      }
    }
    return best;
  }

  /** The user's display name (a short view of a user holds no other). */
  public static CharSequence getUserDisplayName(Context context, DsApiUserOverview user) {
    return user.displayName;
  }

  /** A name as a mention shows it: a missing name reads as the system's word for unknown. */
  public static String formatUserName(Context context, String name) {
    return name == null || name.isEmpty() || "null".equals(name) ? context.getString(android.R.string.unknownName) : name;
  }

  /** The user of a short view, as the user rows show one. */
  public static DsApiUser toUserModel(Context context, DsApiUserOverview overview) {
    DsApiUser user = new DsApiUser();
    user.id = overview.userId;
    user.displayName = overview.displayName;
    user.profilePictureImages = overview.profilePictureImages;
    return user;
  }

  public static void logResponse(String tag, String method, DsApiResponse<?> response) {
    log(tag, method, response);
  }
}
