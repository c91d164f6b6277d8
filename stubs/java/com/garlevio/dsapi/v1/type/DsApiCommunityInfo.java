/*
 * Stand-in for the maker's API library: a community's information.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiCommunityInfo {
  public String translatedName;
  public DsApiMobileApps mobileApps;
}
