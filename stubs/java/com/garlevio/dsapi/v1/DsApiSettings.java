/*
 * Stand-in for the maker's API library: the community's settings that the app holds since sign-in
 * (the object ApiConfigManager.getSettings() gives).
 */
package com.garlevio.dsapi.v1;

import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiLanguage;

import java.util.List;

public class DsApiSettings {
  public DsApiEnums.EmailVisibilityEnum emailVisibility;
  /** The community's languages; those with interfaceSupport can be the display language. */
  public List<DsApiLanguage> languages;
  /** The iso codes offered as content languages; null offers every language. */
  public List<String> contentLanguages;
  public boolean contentLanguagesEnabled;
  /** Whether users may change their profile picture. */
  public boolean enableEditProfileImage;

  public static DsApiSettings getInstance() {
    return ApiConfigManager.getInstance().getSettings();
  }

  public DsApiEnums.EmailVisibilityEnum getEmailVisibility() {
    return emailVisibility;
  }

  public boolean isContentLanguagesEnabled() {
    return contentLanguagesEnabled;
  }
}
