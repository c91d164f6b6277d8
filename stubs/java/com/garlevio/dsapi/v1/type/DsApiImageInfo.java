/*
 * Stand-in for the maker's API library: one size of an image.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiImageInfo {
  public String url;
  public String mimeType;
  public int width;
  public int height;
}
