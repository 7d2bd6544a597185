package com.prilano.photo.pencil.sketch.tutorial;

import android.support.v4.view.ViewPager;

/**
 * Contract for views that show a ViewPager's position. Extending OnPageChangeListener lets the
 * indicator take page events from the pager it is bound to.
 */
public interface GammaPencilPageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     */
    public void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager, starting at the given page.
     */
    public void setViewPager(ViewPager view, int initialPosition);

    /**
     * Set the current page of both the ViewPager and indicator.
     */
    public void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the fragment list has changed.
     */
    public void notifyDataSetChanged();

}
