/*
 * Stand-in for the maker's API library: a broadcast sent to the user.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class DsApiBroadcastInfo {
  public long id;
  public String headline;
  public String customMessage;
  public Map<String, DsApiImageInfo> images;
  public List<DsApiPost> posts;
  public DsApiSurveyWithAnswers survey;
  public Date sentDate;
  public boolean readConfirmationRequested;
  public boolean isRead;
  public Date readConfirmationDate;
  public DsApiEnums.UserNotificationPriorityEnum priority;

  public DsApiEnums.UserNotificationPriorityEnum getPriority() {
    return priority;
  }
}
