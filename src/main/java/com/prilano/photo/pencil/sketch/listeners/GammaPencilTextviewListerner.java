/*
 * Lets the user drag a TextView over a cropped image by turning finger movement into
 * RelativeLayout margins. applyListener installs a touch listener that sends every event to drag
 * and consumes it. On ACTION_DOWN, drag pins the view's margins to its current position and
 * records the raw touch point. On each ACTION_MOVE, it adds the finger's offset to those saved
 * margins and clamps the result so the text stays within the bitmap's width, and between
 * headerHeight and the bitmap's height below it. Moves rely on the values saved at the preceding
 * down.
 */
package com.prilano.photo.pencil.sketch.listeners;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GammaPencilTextviewListerner {

	private final TextView textview;
	private int headerHeight;
	private int startingTouchX = 0, startingTouchY = 0;
	private int startMarginLeft = 0, startMarginTop = 0;
	private int dx, dy;
	private final Bitmap croped_bitmap;

	public GammaPencilTextviewListerner(final TextView tv,
			final int headerHeight, final Bitmap croped_bitmap) {
		this.textview = tv;
		this.headerHeight = headerHeight;
		this.croped_bitmap = croped_bitmap;
	}

	public void applyListener() {
		this.textview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				drag(event, v);
				return true;
			}

		});

	}

	@Override
	public boolean equals(final Object o) {
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public void drag(final MotionEvent event, final View v) {
		// Each event starts from a copy of the view's current params, so any margin not set below
		// keeps its present value.
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(v.getLayoutParams());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// over-write the top and left margins with textview's current values; the right margin
			// is left at 0, so the wrap-content text keeps its width where it moves
			params.topMargin = this.textview.getTop();
			params.leftMargin = this.textview.getLeft();

			this.startMarginLeft = params.leftMargin;
			this.startMarginTop = params.topMargin;

			// apply them
			v.setLayoutParams(params);

			// record touch x, y
			this.startingTouchX = (int) event.getRawX();
			// Raw screen coordinates are used because they do not shift as the view itself moves
			// under the finger.
			this.startingTouchY = (int) event.getRawY();
			break;

		case MotionEvent.ACTION_UP:
			break;

		// on move
		case MotionEvent.ACTION_MOVE:
			// set textview coords to starting position + distance moved
			final int x_cord = (int) event.getRawX();
			final int y_cord = (int) event.getRawY();
			this.dx = x_cord - this.startingTouchX;
			this.dy = y_cord - this.startingTouchY;
			// Example: start margin 40, finger moved from rawX 100 to 130, so dx is 30 and
			// leftMargin is 70.
			params.leftMargin = this.startMarginLeft + this.dx;

			// boundary check
			if (params.leftMargin < 0) {
				params.leftMargin = 0;
			}
			// Right-edge clamp: with a bitmap 500 wide and text 120 wide, a margin of 420 becomes
			// 380.
			if (params.leftMargin + this.textview.getWidth() > this.croped_bitmap
					.getWidth()) {
				params.leftMargin = this.croped_bitmap.getWidth()
						- this.textview.getWidth();
			}
			params.topMargin = this.startMarginTop + this.dy;
			// The image starts below the header, so the bottom limit adds headerHeight: with
			// bitmap height 600, header 50 and text height 40, the top margin is capped at 610.
			if (params.topMargin + this.textview.getHeight() > this.croped_bitmap
					.getHeight() + this.headerHeight) {
				params.topMargin = this.croped_bitmap.getHeight()
						+ this.headerHeight - this.textview.getHeight();
			}
			// This check runs last, so the header bound wins over the bottom bound when the two
			// conflict.
			if (params.topMargin < this.headerHeight) {
				params.topMargin = this.headerHeight;
			}
			// apply them
			v.setLayoutParams(params);
			break;
		}
	}
}
