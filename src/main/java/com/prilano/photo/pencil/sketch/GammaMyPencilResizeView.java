/*
 * Shows one bitmap in a fixed square view and lets the user pan it by scrolling or flinging and
 * zoom it by pinching. The owning activity assigns bmp and then calls setImageBitmap, which
 * derives a zoom range from the bitmap size and screen width, clamps the offset and redraws. Scale
 * gestures change scaleFactor and rerun setLimits, while scroll and fling move curX/curY only
 * within those limits. onDraw scales the canvas first, so offsets are in unscaled bitmap units.
 * The view reads GammaResizePencilActivity's static screenWidth and padding, so those must be set
 * before it is built.
 */
package com.prilano.photo.pencil.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GammaMyPencilResizeView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
		GestureDetector.OnGestureListener {

	/**
	 * Top-left corner of the bitmap in unscaled units, because onDraw scales the canvas before
	 * drawing at this point.
	 */
	float curX;
	float curY;
	/**
	 * Pan bounds rebuilt by setLimits: each max is -padding, and each min is pulled down to its
	 * max when it would exceed it.
	 */
	float max_limit_x;
	float max_limit_y;
	float min_limit_y;
	float min_limit_x;
	float scaleFactor;
	float availableWidth;
	float availableHeight;
	/**
	 * Defaults only until setScaleZoom replaces both from the bitmap size.
	 */
	float min_zoom = .25f;
	float max_zoom = 1f;
	boolean scaling = false;
	boolean scrolling = false;

	Bitmap bmp;
	private GestureDetector gd;
	private ScaleGestureDetector sgd;

	public GammaMyPencilResizeView(Context context) {
		super(context);
		gd = new GestureDetector(context, this);
		sgd = new ScaleGestureDetector(context, this);

		initializePositions();

	}

	void initializePositions() {
		availableWidth = GammaResizePencilActivity.screenWidth;
		// Height also takes screenWidth, so the view is a square one screen width wide.
		availableHeight = GammaResizePencilActivity.screenWidth;
		scaleFactor = 1f;
	}

	@Override
	public void onMeasure(int wSpec, int hSpec) {
		// Ignores the parent's specs and always reports that fixed square.
		setMeasuredDimension((int) availableWidth, (int) availableHeight);
	}

	public void onDraw(Canvas c) {
		super.onDraw(c);
		if (bmp == null)
			return;
		else {
			// A recycled bitmap is dropped, so later draws and touch-downs see bmp == null and
			// return early.
			if (bmp.isRecycled()) {
				Log.w("ResizeView", "I got a recycled Bitmap to Draw");
				bmp = null;
				return;
			} else {
				c.scale(scaleFactor, scaleFactor);
				c.drawBitmap(bmp, curX, curY, null);

			}
		}

	}

	@Override
	public Matrix getImageMatrix() {
		return super.getImageMatrix();
	}

	@Override
	public ScaleType getScaleType() {
		return super.getScaleType();
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		return super.onCreateDrawableState(extraSpace);
	}

	@Override
	public void setAdjustViewBounds(boolean adjustViewBounds) {
		super.setAdjustViewBounds(adjustViewBounds);
	}

	void setLimits() {
		max_limit_x = -GammaResizePencilActivity.padding;
		max_limit_y = -GammaResizePencilActivity.padding;
		// Example: availableWidth 1000, scaleFactor 3.75, bitmap width 500, padding 8 gives
		// min_limit_x = 266.7 - 500 + 8 = -225.3, so curX stays in [-225.3, -8] and both bitmap
		// edges stay at least padding units outside the visible span.
		min_limit_x = availableWidth / scaleFactor - bmp.getWidth() - max_limit_x;
		min_limit_y = availableHeight / scaleFactor - bmp.getHeight() - max_limit_y;
		// A bitmap narrower than the visible span collapses the range, pinning it at -padding.
		if (min_limit_x > max_limit_x)
			min_limit_x = max_limit_x;
		if (min_limit_y > max_limit_y)
			min_limit_y = max_limit_y;
		// curX, curY check
		curX = Math.min(Math.max(min_limit_x, curX), max_limit_x);
		curY = Math.min(Math.max(curY, min_limit_y), max_limit_y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		super.onTouchEvent(e);
		// Returning false on a down with no bitmap means this view receives none of the rest of
		// that gesture.
		if (e.getAction() == MotionEvent.ACTION_DOWN && bmp == null) {
			return false;
		}
		sgd.onTouchEvent(e);
		// The pan detector is skipped during a pinch, so two fingers zoom without also scrolling.
		if (scaling == false) {
			gd.onTouchEvent(e);
		}
		if (e.getAction() == MotionEvent.ACTION_UP) {
			scaling = false;
			scrolling = false;
		}
		return true;
	}

	/**
	 * bmp must be assigned first; setScaleZoom runs before setLimits because the limits depend on
	 * scaleFactor.
	 */
	synchronized void setImageBitmap() {
		if (bmp != null && !bmp.isRecycled()) {
			setScaleZoom();
			setLimits();
			invalidate();

		} else
			bmp = null;
	}

	void setScaleZoom() {
		float mX;
		float mY;
		float x, y;
		mX = (float) bmp.getWidth();
		mY = (float) bmp.getHeight();
		x = GammaResizePencilActivity.screenWidth / mX;
		y = GammaResizePencilActivity.screenWidth / mY;

		// Example: screenWidth 1000 and a 500x400 bitmap give x = 2, y = 2.5, so min_zoom 2.5
		// fills the square, max_zoom 5, and the start zoom is their midpoint 3.75.
		min_zoom = Math.max(x, y);
		max_zoom = 2 * min_zoom;
		scaleFactor = min_zoom + max_zoom;
		scaleFactor = scaleFactor / 2;
		invalidate();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Must return true or GestureDetector stops reporting scroll and fling for the gesture.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velX,
			float velY) {
		scrolling = true;
		float time = (float) e2.getEventTime();
		// Time and velocities are each divided by 10 until no larger than 1. Example: event time
		// 123456 becomes 0.123456 and velX -2500 becomes -0.25, so the move is about -0.03 units.
		while (time > 1)
			time = time / 10;
		while (Math.abs(velX) > 1)
			velX = velX / 10;
		while (Math.abs(velY) > 1)
			velY = velY / 10;
		velX = time * velX;
		velY = time * velY;

		if (velX < 0)
			curX = Math.max(min_limit_x, curX + velX);
		else
			curX = Math.min(max_limit_x, curX + velX);

		if (velY < 0)
			curY = Math.max(min_limit_y, curY + velY);
		else
			curY = Math.min(max_limit_y, curY + velY);

		invalidate();
		return true;
	}

	public void animateStart() {
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (bmp == null)
			return;
		if (scrolling)
			return;
		if (!scaling) {

		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float dstX,
			float dstY) {
		scrolling = true;

		// dstX is the previous position minus the current one, so subtracting it makes the bitmap
		// follow the finger; only the bound on the side it moves toward is applied.
		if (dstX > 0)
			curX = Math.max(min_limit_x, curX - dstX);
		else
			curX = Math.min(max_limit_x, curX - dstX);

		if (dstY > 0)
			curY = Math.max(min_limit_y, curY - dstY);
		else
			curY = Math.min(max_limit_y, curY - dstY);
		invalidate();
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		scaleFactor *= detector.getScaleFactor();
		scaleFactor = Math.max(min_zoom, Math.min(scaleFactor, max_zoom));
		// Don't let the object get too small or too large.
		setLimits();
		invalidate();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		scaling = true;

		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		scaling = false;
	}

	@Override
	public boolean getBaselineAlignBottom() {
		return super.getBaselineAlignBottom();
	}

	@Override
	public void jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState();
	}

	@Override
	public void setImageAlpha(int alpha) {
		super.setImageAlpha(alpha);
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
	}

	public void onFinish() {
	}

}
