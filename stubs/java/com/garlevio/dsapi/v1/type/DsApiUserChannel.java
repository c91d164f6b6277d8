/*
 * Stand-in for the maker's API library: one of the user's sharing channels (a connected social
 * account).
 */
package com.garlevio.dsapi.v1.type;

public class DsApiUserChannel {
  public long userChannelId;
  public String provider;
  public boolean sharingDefault;
  public DsApiEnums.UserChannelStatusEnum status;

  public DsApiEnums.UserChannelStatusEnum getStatus() {
    return status;
  }
}
