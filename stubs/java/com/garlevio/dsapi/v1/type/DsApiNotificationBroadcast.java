/*
 * Stand-in for the maker's API library: the broadcast a notification carries.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Map;

public class DsApiNotificationBroadcast {
  public long broadcastId;
  public String headline;
  public String customMessage;
  public DsApiPost post;
  public Map<String, DsApiImageInfo> images;
  public DsApiSurveyWithAnswers survey;
  public DsApiBroadcastNewsletter newsletter;
}
