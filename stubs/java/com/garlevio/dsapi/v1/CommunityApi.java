/*
 * Stand-in for the maker's API library: the community calls, answered from the store.
 */
package com.garlevio.dsapi.v1;

import com.garlevio.dsapi.v1.type.DsApiCommunity;
import com.garlevio.dsapi.v1.type.DsApiEnums;

public final class CommunityApi {
  private CommunityApi() {}

  public static DsApiResponse<DsApiCommunity> getCommunity(DsApiEnums.CommunityIncludesEnum includes) {
    DsApiStore store = DsApiStore.get();
    synchronized (store) {
      return new DsApiResponse<>(DsApiStore.copy(store.community, DsApiCommunity.class));
    }
  }
}
