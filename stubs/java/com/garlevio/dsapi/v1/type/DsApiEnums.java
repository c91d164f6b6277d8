/*
 * Stand-in for the maker's API library: the enumerations of the API.
 */
package com.garlevio.dsapi.v1.type;

public final class DsApiEnums {
  private DsApiEnums() {}

  public enum CommunityIncludesEnum { Info }
}
