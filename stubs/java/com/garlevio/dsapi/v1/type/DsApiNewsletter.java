/*
 * Stand-in for the maker's API library: a newsletter.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiNewsletter {
  public String id;
  public String headline;
  public String body;
}
