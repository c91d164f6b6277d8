/*
 * Stand-in for the maker's API library: the signed-in user of the session (the store's current user).
 */
package com.garlevio.dsapi.v1;

import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserPermissions;

import java.util.Map;

public final class DsApiCurrentUser {
  private static final DsApiCurrentUser INSTANCE = new DsApiCurrentUser();

  private DsApiUser user;
  private String imageUrl;

  private DsApiCurrentUser() {}

  public static DsApiCurrentUser getInstance() {
    return INSTANCE;
  }

  public boolean isLoggedIn() {
    return DsApiStore.get().signedIn;
  }

  /** The signed-in user as the session holds it: a copy taken from the store, replaced by setUser. */
  public synchronized DsApiUser getUser() {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      if (user == null || user.id != store.currentUserId) {
        user = DsApiStore.copy(store.findUser(store.currentUserId), DsApiUser.class);
      }
      return user;
    }
  }

  public synchronized void setUser(DsApiUser user) {
    this.user = user;
  }

  static synchronized void reset() {
    INSTANCE.user = null;
    INSTANCE.imageUrl = null;
  }

  /** The signed-in user's picture: the one set since an upload, else the user's original size. */
  public synchronized String getImageUrl() {
    if (imageUrl != null) {
      return imageUrl;
    }
    Map<String, DsApiImageInfo> images = getProfilePictureImages();
    DsApiImageInfo original = images == null ? null : images.get("Original");
    return original == null ? null : original.url;
  }

  public synchronized void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public long getUserId() {
    return DsApiStore.get().currentUserId;
  }

  /** The signed-in user's profile pictures, by size; null without a user. */
  public Map<String, DsApiImageInfo> getProfilePictureImages() {
    DsApiUser user = getUser();
    return user == null ? null : user.profilePictureImages;
  }

  public DsApiUserPermissions getPermissions() {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      return DsApiStore.copy(store.permissions, DsApiUserPermissions.class);
    }
  }
}
