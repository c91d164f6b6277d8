/*
 * Stand-in for the maker's API library: the community configuration that the app holds since sign-in.
 * It is a copy taken from the store when first asked for, so a later change on the server shows only
 * through CommunityApi.
 */
package com.garlevio.dsapi.v1;

import com.garlevio.dsapi.v1.type.DsApiCommunity;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiCommunitySettings;
import com.garlevio.dsapi.v1.type.DsApiDivisions;
import com.garlevio.dsapi.v1.type.DsApiProvider;
import com.garlevio.dsapi.v1.type.DsApiProviders;

import java.util.Map;

public final class ApiConfigManager {
  private static ApiConfigManager instance;

  private final DsApiCommunity community;
  private final DsApiCommunitySettings communitySettings;
  private final DsApiProviders providers;
  private final DsApiSettings settings;
  private DsApiDivisions divisions;

  private ApiConfigManager(DsApiCommunity community, DsApiCommunitySettings communitySettings, DsApiProviders providers,
      DsApiSettings settings) {
    this.community = community;
    this.communitySettings = communitySettings;
    this.providers = providers;
    this.settings = settings;
  }

  public static synchronized ApiConfigManager getInstance() {
    if (instance == null) {
      DsApiStore store = DsApiStore.get();
      synchronized (store) {
        DsApiProviders providers = new DsApiProviders();
        providers.providers = store.providers;
        instance = new ApiConfigManager(DsApiStore.copy(store.community, DsApiCommunity.class),
            DsApiStore.copy(store.communitySettings, DsApiCommunitySettings.class), DsApiStore.copy(providers, DsApiProviders.class),
            DsApiStore.copy(store.settings, DsApiSettings.class));
        instance.divisions = DsApiStore.copy(store.divisions, DsApiDivisions.class);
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

  public DsApiCommunitySettings getCommunitySettings() {
    return communitySettings;
  }

  /** The configuration of each provider (channel type name), with the reactions it offers. */
  public Map<String, DsApiProvider> getProviders() {
    return providers.providers;
  }

  public DsApiSettings getSettings() {
    return settings;
  }

  /** The community's divisions; null until they are loaded. */
  public synchronized DsApiDivisions getDivisions() {
    return divisions;
  }

  public synchronized void setDivisions(DsApiDivisions divisions) {
    this.divisions = divisions;
  }

  public synchronized void setProviders(Map<String, DsApiProvider> providers) {
    this.providers.providers = providers;
  }
}
