/*
 * Stand-in for the maker's API library: a feed category, with its child categories.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiCategory {
  public long id;
  public String name;
  public List<DsApiCategory> childCategories;
  public boolean isSubscribed;
  /** Whether the signed-in user may submit posts to the category. */
  public boolean canSubmitPosts;
  public int displayOrder;
}
