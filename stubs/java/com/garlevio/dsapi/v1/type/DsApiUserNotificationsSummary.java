/*
 * Stand-in for the maker's API library: the user's notifications by priority.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiUserNotificationsSummary {
  public List<DsApiUserNotificationsPrioritySummary> notifications;
}
