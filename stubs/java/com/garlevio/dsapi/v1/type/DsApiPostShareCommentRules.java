/*
 * Stand-in for the maker's API library: the share text rules of one provider for a post.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiPostShareCommentRules {
  public String provider;
  public int shareMaxCharacterLimit;
}
