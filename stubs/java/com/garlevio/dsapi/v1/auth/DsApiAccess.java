/*
 * Stand-in for the maker's sign-in service, which is not rebuilt: the session counts as signed in as
 * the seed data's current user.
 */
package com.garlevio.dsapi.v1.auth;

import android.content.Context;

import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiStore;

public final class DsApiAccess {
  private static final DsApiAccess INSTANCE = new DsApiAccess();

  private DsApiAccess() {}

  public static DsApiAccess from(Context context) {
    return INSTANCE;
  }

  public boolean isAuthenticated() {
    return DsApiStore.get().signedIn;
  }

  /** The session of the app (there is one). */
  public static DsApiAccess getAccess() {
    return INSTANCE;
  }

  /** The signed-in user of the session. */
  public DsApiCurrentUser getCurrentUser() {
    return DsApiCurrentUser.getInstance();
  }

  public Credentials getCredentials() {
    return new Credentials();
  }

  /** Who the session is signed in as. */
  public static final class Credentials {
    public long getUserId() {
      return DsApiStore.get().currentUserId;
    }
  }
}
