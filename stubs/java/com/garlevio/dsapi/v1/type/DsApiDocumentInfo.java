/*
 * Stand-in for the maker's API library: a document attached to a post.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiDocumentInfo {
  public String mimeType;
  public String url;
}
