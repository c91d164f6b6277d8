/*
 * Subclasses the RecyclerView LinearLayoutManager and passes both constructors straight to it,
 * adding no behavior of its own.
 */
package com.garlevio.android.voicestorm;

import android.content.Context;

/**
 * The app's linear layout manager for its lists.
 */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

  public LinearLayoutManager(Context context) {
    super(context);
  }

  public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }
}
