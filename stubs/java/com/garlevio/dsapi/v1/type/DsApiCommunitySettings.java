/*
 * Stand-in for the maker's API library: the community's settings.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiCommunitySettings {
  public boolean enableDivisions;
  public boolean shareButtonSocialPosts;
  public boolean enhancedSharingFlow;
}
