/*
 * Stand-in for the maker's API library: an answer option of a survey question.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Map;

public class DsApiOption {
  public long optionId;
  public String text;
  public String description;
  public boolean isFreeForm;
  public long displayOrder;
  public Map<String, DsApiImageInfo> images;
}
