/*
 * Stand-in for the maker's API library: the community configuration that the app holds since sign-in.
 * It is a copy taken from the store when first asked for, so a later change on the server shows only
 * through CommunityApi.
 */
package com.garlevio.dsapi.v1;

import com.garlevio.dsapi.v1.type.DsApiCommunity;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiProvider;

import java.util.Map;

public final class ApiConfigManager {
  private static ApiConfigManager instance;

  private final DsApiCommunity community;
  private final DsApiSettings settings;
  private Map<String, DsApiProvider> providers;

  private ApiConfigManager(DsApiCommunity community, DsApiSettings settings) {
    this.community = community;
    this.settings = settings;
  }

  public static synchronized ApiConfigManager getInstance() {
    if (instance == null) {
      DsApiStore store = DsApiStore.get();
      synchronized (store) {
        instance = new ApiConfigManager(DsApiStore.copy(store.community, DsApiCommunity.class),
            DsApiStore.copy(store.settings, DsApiSettings.class));
      }
    }
    return instance;
  }

  static synchronized void reset() {
    instance = null;
  }

  public DsApiCommunityInfo getCommunity() {
    return community.info;
  }

  public DsApiSettings getSettings() {
    return settings;
  }

  public synchronized void setProviders(Map<String, DsApiProvider> providers) {
    this.providers = providers;
  }
}
