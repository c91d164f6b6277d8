/*
 * Turns taps on a RecyclerView's rows into a callback carrying the row's adapter position. One
 * shared click listener is set on every row view, both those already attached when the helper is
 * created and those attached later. The item listener is read on each tap, so it may be set or
 * replaced after attach; taps before that are dropped.
 */
package com.garlevio.android.voicestorm.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row taps for a RecyclerView: each row view, as it is attached, gets a click listener that reports
 * the row's adapter position.
 */
public class RecyclerItemClickHelper {

  public interface OnItemClickListener {
    void onItemClick(RecyclerView recyclerView, int position, View view);
  }

  private final RecyclerView recyclerView;
  private OnItemClickListener listener;

  private final View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // The position is read at tap time, not stored, so a row recycled for another item reports
      // its current position; NO_POSITION comes back for a row being removed.
      int position = recyclerView.getChildAdapterPosition(view);
      if (listener != null && position != RecyclerView.NO_POSITION) {
        listener.onItemClick(recyclerView, position, view);
      }
    }
  };

  private RecyclerItemClickHelper(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
    recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
      @Override
      public void onChildViewAttachedToWindow(@NonNull View view) {
        // A view has a single click listener, so a row that sets its own, or a second helper on
        // the same list, replaces this one.
        view.setOnClickListener(clickListener);
      }

      @Override
      public void onChildViewDetachedFromWindow(@NonNull View view) {
      }
    });
    // Rows already on screen were attached before this listener existed, so they are covered here.
    for (int i = 0; i < recyclerView.getChildCount(); i++) {
      recyclerView.getChildAt(i).setOnClickListener(clickListener);
    }
  }

  public static RecyclerItemClickHelper attach(RecyclerView recyclerView) {
    return new RecyclerItemClickHelper(recyclerView);
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.listener = listener;
  }
}
