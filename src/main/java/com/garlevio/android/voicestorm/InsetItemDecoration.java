/*
 * Adds a gap of inset pixels after every item in a horizontal list, and optionally one before the
 * first item. When paint is set, onDrawOver fills those gaps from the list's top padding to its
 * bottom padding.
 */
package com.garlevio.android.voicestorm;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class InsetItemDecoration extends RecyclerView.ItemDecoration {

	private int inset;
	private boolean leadingInset;
	private boolean trimLastItem;
	private Paint paint;

	public InsetItemDecoration(int inset) {
		this.inset = inset;
	}

	public InsetItemDecoration setLeadingInset(boolean leadingInset) {
		this.leadingInset = leadingInset;
		return this;
	}

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		// outRect is reused between calls, so it is cleared before the offsets are set.
		outRect.setEmpty();
		outRect.right = inset;
		// If the holder has no adapter position (-1), neither branch matches and only the right
		// gap is applied.
		int position = parent.getChildViewHolder(view).getAdapterPosition();
		if (position == 0 && leadingInset) {
			outRect.left = inset;
		} else if (null != parent.getAdapter() && position == parent.getAdapter().getItemCount() - 1 && trimLastItem) {
			outRect.right = 0;
		}
	}

	@Override
	public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		if (null == paint) {
			return;
		}
		int childCount = parent.getChildCount();
		if (trimLastItem) {
			// Leaves out the last visible child, so no gap is painted after it.
			childCount--;
		}
		int top = parent.getPaddingTop();
		int bottom = parent.getHeight() - parent.getPaddingBottom();
		for (int i = 0; i < childCount; i++) {
			View view = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
			// i is the index among visible children, so the leading strip is drawn before
			// whichever child is first on screen.
			if (i == 0 && leadingInset) {
				int left = view.getLeft() - params.leftMargin;
				c.drawRect(left - inset, top, left, bottom, paint);
			}
			int right = view.getRight() + params.rightMargin;
			c.drawRect(right, top, right + inset, bottom, paint);
		}
	}
}
