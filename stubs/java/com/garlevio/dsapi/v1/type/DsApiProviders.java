/*
 * Stand-in for the maker's API library: the providers, by name.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Map;

public class DsApiProviders {
  public Map<String, DsApiProvider> providers;
}
