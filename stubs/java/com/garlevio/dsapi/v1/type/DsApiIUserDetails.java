/*
 * Stand-in for the maker's API library: one detail of a user (an e-mail address and its
 * settings).
 */
package com.garlevio.dsapi.v1.type;

public class DsApiIUserDetails {
  public String value;
  public String timeZone;
  public DsApiEnums.UserDetailsTypeEnum type;

  public DsApiEnums.UserDetailsTypeEnum getType() {
    return type;
  }
}
