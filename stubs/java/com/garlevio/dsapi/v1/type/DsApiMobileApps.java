/*
 * Stand-in for the maker's API library: the community's mobile apps, one per platform.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiMobileApps {
  public DsApiMobileAppInfo android;
}
