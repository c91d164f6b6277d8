/*
 * Stand-in for the maker's API library: a provider (a social network or the community itself)
 * and the reactions it offers.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiProvider {
  public List<DsApiProviderReaction> reactions;
}
