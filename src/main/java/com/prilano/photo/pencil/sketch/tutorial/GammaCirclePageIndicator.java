/*
 * Draws a row of page dots for a ViewPager and follows its current page. setViewPager must be
 * called first. It registers this view as the pager's page-change listener and reads the starting
 * page. After that, the pager's callbacks update currentPage and request redraws. The outer
 * listener, if one is set, gets every event once the indicator has done its own part.
 */
package com.prilano.photo.pencil.sketch.tutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one circle per page of the bound pager's adapter, centred in a row, the current page's
 * circle filled. Page events of the pager come here and are handed on to the listener set with
 * setOnPageChangeListener.
 */
public class GammaCirclePageIndicator extends View implements GammaPencilPageIndicator {

	private final Paint pageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pageStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;

	public GammaCirclePageIndicator(final Context context) {
		this(context, null);
	}

	public GammaCirclePageIndicator(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// 5 dp in pixels. At density 2 this is 10 px, which gives 30 px between centres and a
		// stroke of about 3.3 px.
		radius = 5 * getResources().getDisplayMetrics().density;
		pageFill.setColor(0xFF727272);
		pageStroke.setColor(0xFF727272);
		pageStroke.setStyle(Paint.Style.STROKE);
		pageStroke.setStrokeWidth(radius / 3);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		final int count = viewPager.getAdapter().getCount();
		final float step = 3 * radius;
		// The centres span step*(count-1), and half of the leftover width goes on each side. For
		// example, width 300, radius 10 and 3 pages give step 30 and left = (300-60)/2 = 120, so
		// the centres sit at 120, 150 and 180.
		final float left = (getWidth() - step * (count - 1)) / 2;
		final float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, cy, radius, i == currentPage ? pageFill : pageStroke);
		}
	}

	@Override
	public void setViewPager(final ViewPager view) {
		viewPager = view;
		// This replaces any listener the pager already had, so other code must register through
		// setOnPageChangeListener to keep getting page events.
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(final ViewPager view, final int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(final int item) {
		// setViewPager must have run first, because viewPager is used here without a null check.
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(final int position) {
		// Only a completed selection moves the filled dot; scroll events are just passed on.
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(final int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
