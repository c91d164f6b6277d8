/*
 * Stand-in for the maker's API library: one section of a custom page, either cards or a carousel of posts.
 */
package com.garlevio.dsapi.v1.type;

import java.util.List;

public class DsApiCustomPageSection {
  /** A cards section: its cards. */
  public List<Card> cards;
  /** A carousel section: its posts. */
  public List<DsApiPost> posts;

  /** A card: its title and text; a tap opens its link. */
  public static class Card {
    public String title;
    public String text;
    public String link;
  }
}
