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

  private DsApiCurrentUser() {}

  public static DsApiCurrentUser getInstance() {
    return INSTANCE;
  }

  public boolean isLoggedIn() {
    return DsApiStore.get().signedIn;
  }

  public DsApiUser getUser() {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      return store.findUser(store.currentUserId);
    }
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
