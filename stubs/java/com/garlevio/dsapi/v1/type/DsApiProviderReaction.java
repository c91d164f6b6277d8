/*
 * Stand-in for the maker's API library: a reaction a provider offers on a post (like, comment,
 * share).
 */
package com.garlevio.dsapi.v1.type;

public class DsApiProviderReaction {
  public String displayText;
  public int maxCharacterLimit;
  public DsApiEnums.ProviderReactionTypeEnum reactionType;

  public DsApiEnums.ProviderReactionTypeEnum getReactionType() {
    return reactionType;
  }
}
