/*
 * Stand-in for the maker's API library: the counts of the user's notifications, by
 * UserNotificationState name.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Map;

public class DsApiUserNotificationsCount {
  public Map<String, Integer> totals;
}
