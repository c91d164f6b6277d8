/*
 * Binding for the feed fragment. It finds the list and the loading-more indicator by id.
 * setAdapter both installs the feed adapter on the list and keeps it, so getAdapter returns it
 * with its own type.
 */
package com.garlevio.android.voicestorm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.feed.FeedAdapter;
import com.garlevio.android.voicestorm.feed.FeedFragment;

/** The binding of layout/fragment_feed. */
public abstract class FeedBinding extends BaseBinding {
  public final RecyclerView recyclerView;
  public final View loadingMoreView;
  private FeedAdapter adapter;
  private FeedFragment listener;

  protected FeedBinding(DataBindingComponent component, View root) {
    super(component, root);
    recyclerView = root.findViewById(R.id.recycler_view);
    loadingMoreView = root.findViewById(R.id.loading_more_view);
  }

  public static FeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The binding's type is inferred from this method's return type.
    return DataBindingUtil.inflate(inflater, R.layout.fragment_feed, parent, attachToParent);
  }

  /** The list's adapter (the feed's rows). */
  public void setAdapter(FeedAdapter adapter) {
    // Stored beside the list so callers need no cast from RecyclerView.Adapter.
    this.adapter = adapter;
    recyclerView.setAdapter(adapter);
  }

  public FeedAdapter getAdapter() {
    // Null until setAdapter runs.
    return adapter;
  }

  public void setListener(FeedFragment listener) {
    this.listener = listener;
  }
}
