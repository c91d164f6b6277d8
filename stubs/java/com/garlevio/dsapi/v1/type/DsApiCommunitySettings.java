/*
 * Stand-in for the maker's API library: the community's settings.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DsApiCommunitySettings {
  public boolean enableDivisions;
  public boolean shareButtonSocialPosts;
  public boolean enhancedSharingFlow;
  public boolean enableMobileOverlayTips;
  public boolean showPostShareLinks;
  public boolean enableShareByEmail;
  public boolean enableNativeMobileSharing;
  public DsApiEnums.EnableSuggestedShareTextEnum enableSuggestedShareText;
  public List<DsApiOtherSharingOptionConfig> otherSharingOptions = new ArrayList<>();
  /** The URLs of the app's dedicated areas by area name (DsApiEnums.DedicatedAreaEnum). */
  public HashMap<String, String> dedicatedAreas = new HashMap<>();

  public DsApiEnums.EnableSuggestedShareTextEnum getEnableSuggestedShareText() {
    return enableSuggestedShareText;
  }
}
