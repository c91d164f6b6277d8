/*
 * Stand-in for the maker's API library: a comment on a post.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiPostComment {
}
