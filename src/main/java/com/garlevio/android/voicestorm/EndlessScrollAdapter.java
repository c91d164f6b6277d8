package com.garlevio.android.voicestorm;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A sub-class of {@link RecyclerView.Adapter} that provides callbacks when the list has
 * scrolled to the top or to the last item, so that the imlementing class can fetch additional data
 * asynchronously. See {@link #onBindViewHolder(RecyclerView.ViewHolder, int)} for this coded logic.
 */
public abstract class EndlessScrollAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * The callback interface to be implemented by the controller of this list.
	 */
	public interface PaginationListener {

		/**
		 * The list has reached the end. Apped additional data to the list.
		 */
		void onLoadMore();

		/**
		 * The list has reached the beginning. Prepend additional data to the list.
		 */
		void onReachTop();
	}

	/** The listener (e.g., the fragment hosting the list) to make the callback. */
	private PaginationListener paginationListener;

	/** Used to avoid multiple call backs. */
	private int lastLoadPosition = 0;

	/**
	 * Sets the given listener to receive the callback when the list has reached the end.
	 *
	 * @param paginationListener The listener to receive the call backs.
	 */
	public void setPaginationListener(PaginationListener paginationListener) {
		this.paginationListener = paginationListener;
	}

	/**
	 * Informs that an append operation is completed so that the list can make a new callback when
	 * it has again reached the end again after there is more data.
	 */
	protected void resetLoadMore() {
		lastLoadPosition = 0;
	}


	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (position == getItemCount() - 1 && position != lastLoadPosition && paginationListener != null) {
			lastLoadPosition = position;
			paginationListener.onLoadMore();
			return;
		}
		if (0 != getItemCount() && position == 0 && paginationListener != null) {
			paginationListener.onReachTop();
		}
	}
}
