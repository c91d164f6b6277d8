/*
 * Stand-in for the maker's API library: one platform's app, with the lowest version the community
 * still accepts and where to get a newer one.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiMobileAppInfo {
  public String minimumVersion;
  public String storeUrl;
}
