/*
 * Stand-in for the maker's API library: the user's notification settings.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiUserNotificationPreferences {
  public List<DsApiUserNotificationPreference> preferences;
}
