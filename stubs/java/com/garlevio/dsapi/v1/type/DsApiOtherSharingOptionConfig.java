/*
 * Stand-in for the maker's API library: a sharing option of the community besides the user
 * channels (native apps, e-mail).
 */
package com.garlevio.dsapi.v1.type;

public class DsApiOtherSharingOptionConfig {
  public String displayName;
  public DsApiEnums.ChannelTypeEnum channelType;

  public DsApiEnums.ChannelTypeEnum getChannelType() {
    return channelType;
  }
}
