/*
 * Stand-in for the maker's API library: the app's API calls, answered from the store (DsApiStore).
 * Reads return copies; writes change the store, so later reads return the change.
 */
package com.garlevio.dsapi.v1;

public final class BroadcastApi {
  private BroadcastApi() {}

  // --- core ---

  // --- feed (posts, categories, search, bookmarks, view and media events, surveys in the feed) ---

  // --- full post and sharing ---

  // --- discussions ---

  // --- profile and divisions ---

  // --- leaderboards ---

  // --- broadcasts ---

  // --- directory, notifications, settings, compliance ---

  // --- surveys ---
}
