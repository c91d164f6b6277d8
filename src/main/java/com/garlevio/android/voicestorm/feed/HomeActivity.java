/*
 * Connects the action bar's search view to a SearchListener and keeps the submitted query, which
 * getSearchQuery exposes to code holding only a BaseActivity. Submitting stores the query, clears
 * focus and starts the search. Closing clears the stored query, reports the close and then starts
 * a search with null.
 */
package com.garlevio.android.voicestorm.feed;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;

import com.garlevio.android.voicestorm.activity.BaseActivity;

/**
 * The home screen's search: a search field in the action bar whose query the screen's fragment
 * gets. Closing the search starts an empty one, which takes the fragment back to what it showed.
 */
public class HomeActivity extends BaseActivity {
  public interface SearchListener {
    void onSearchStart(String query);

    void onSearchOpened();

    void onSearchClosed();
  }

  /**
   * Set on submit and reset to null on close, so it is non-null only between a submit and the next
   * close.
   */
  private String searchQuery;

  /** The query being searched on the screen; null when it has no search. */
  public static String getSearchQuery(BaseActivity activity) {
    return activity instanceof HomeActivity ? ((HomeActivity) activity).searchQuery : null;
  }

  public void setupSearchItem(MenuItem item, SearchListener listener) {
    SearchView searchView = (SearchView) item.getActionView();
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        searchQuery = query;
        searchView.clearFocus();
        listener.onSearchStart(query);
        return true;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        // Returning false leaves each keystroke to the SearchView's own handling, so a search
        // starts only on submit.
        return false;
      }
    });
    searchView.setOnSearchClickListener(view -> listener.onSearchOpened());
    searchView.setOnCloseListener(() -> {
      searchQuery = null;
      listener.onSearchClosed();
      // Runs after onSearchClosed, so the listener sees the close before the null query arrives.
      listener.onSearchStart(null);
      // Returning false keeps SearchView's default close behaviour of clearing the field and
      // collapsing.
      return false;
    });
  }
}
