/*
 * Stand-in for the maker's server: the one in-process store behind every API call of this stand-in
 * library. It is loaded from the seed data file (stubs/resources/dsapi-seed.json) on first use; every
 * write call changes it, so later reads return the change. reset() drops it, so the next call loads the
 * seed again.
 */
package com.garlevio.dsapi.v1;

import com.garlevio.dsapi.v1.type.DsApiCommunity;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class DsApiStore {
  static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssX").create();

  public DsApiCommunity community;
  public long currentUserId;
  public boolean signedIn = true;
  public List<DsApiUser> users = new ArrayList<>();

  private static DsApiStore instance;

  public static synchronized DsApiStore get() {
    if (instance == null) {
      try (InputStream in = DsApiStore.class.getResourceAsStream("/dsapi-seed.json");
           Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
        instance = GSON.fromJson(reader, DsApiStore.class);
      } catch (IOException e) {
        throw new IllegalStateException("cannot read the seed data", e);
      }
    }
    return instance;
  }

  public static synchronized void reset() {
    instance = null;
    ApiConfigManager.reset();
  }

  /** A deep copy, so that what a caller keeps does not change with the store, as over a network. */
  static <T> T copy(T value, Class<T> type) {
    return value == null ? null : GSON.fromJson(GSON.toJson(value), type);
  }

  public DsApiUser findUser(long userId) {
    for (DsApiUser user : users) {
      if (user.userId == userId) {
        return user;
      }
    }
    return null;
  }
}
