/*
 * Stand-in for the maker's API library: the ids of the user's notifications of one priority.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiUserNotificationsPrioritySummary {
  public List<Long> ids;
  public DsApiEnums.UserNotificationPriorityEnum priority;

  public DsApiEnums.UserNotificationPriorityEnum getPriority() {
    return priority;
  }
}
