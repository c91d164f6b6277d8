/*
 * Reserves space for horizontal divider lines between a RecyclerView's items in getItemOffsets,
 * then paints them in one color at a fixed height over the children in onDrawOver. Both methods
 * read the show-top and hide-bottom flags, so a change takes effect at the next layout and draw.
 * TopOffsetItemDecoration keeps the same lines but gives the first item its own top gap.
 */
package com.garlevio.android.voicestorm;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A configurable line divider for {@link RecyclerView}.
 */
public class LineDividerItemDecoration extends RecyclerView.ItemDecoration {
	public static class TopOffsetItemDecoration extends LineDividerItemDecoration {
		int topOffset;

		public TopOffsetItemDecoration(int topOffset, int dividerHeight, @ColorInt int dividerColor) {
			super(dividerHeight, dividerColor);
			this.topOffset = topOffset;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
			// Only adapter item 0 gets topOffset in place of dividerHeight. Its bottom space still
			// comes from the super call.
			if (parent.getChildAdapterPosition(view) == 0) {
				outRect.top = topOffset;
			}
		}

	}

	private boolean hideBottomDivider = false;
	private boolean showTopDivider = false;
	private int dividerHeight;
	private @ColorInt
	int dividerColor;

	public LineDividerItemDecoration(int dividerHeight, @ColorInt int dividerColor) {
		this.dividerHeight = dividerHeight;
		this.dividerColor = dividerColor;
	}

	public void setShowTopDivider(boolean showTopDivider) {
		this.showTopDivider = showTopDivider;
	}

	public void setHideBottomDivider(boolean hideBottomDivider) {
		this.hideBottomDivider = hideBottomDivider;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.setEmpty();
		int position = parent.getChildViewHolder(view).getAdapterPosition();
		// Item 0 always gets space above it, even when showTopDivider is off and no line is drawn
		// there.
		if (position == 0) {
			outRect.top = dividerHeight;
		}
		// getAdapter is read only when hideBottomDivider is set. With it, the last adapter item
		// (for example position 9 of 10) gets no bottom space.
		if (!hideBottomDivider || position < parent.getAdapter().getItemCount() - 1) {
			outRect.bottom = dividerHeight;
		}
	}

	@Override
	public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(dividerColor);
		int lastPosition = parent.getChildCount();
		// Counts child views, not adapter positions. Index 0 is the first child laid out, and the
		// last index is the last child laid out, which need not be the adapter's last item.
		for (int position = 0; position < lastPosition; position++) {
			View child = parent.getChildAt(position);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			if (position == 0 && showTopDivider) {
				int top = child.getTop() - params.topMargin;
				int bottom = top - dividerHeight;
				canvas.drawRect(left, bottom, right, top, paint);
			}
			if (hideBottomDivider && position + 1 == lastPosition) {
				break;
			}
			// Example: dividerHeight 2, a child bottom at 100 and a bottomMargin of 4 fill rows
			// 104 to 106.
			int top = child.getBottom() + params.bottomMargin;
			int bottom = top + dividerHeight;
			canvas.drawRect(left, top, right, bottom, paint);
		}
	}

}
