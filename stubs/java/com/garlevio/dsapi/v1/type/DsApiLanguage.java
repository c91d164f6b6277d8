/*
 * Stand-in for the maker's API library: a language the community offers.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiLanguage {
  public String isoCode;
  public String englishName;
  public String nativeName;
  public boolean interfaceSupport;
}
