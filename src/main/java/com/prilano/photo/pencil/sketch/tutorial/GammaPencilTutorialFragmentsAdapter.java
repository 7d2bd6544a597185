/*
 * Feeds the tutorial pager a fixed list of three images. getCount reports the array's length, and
 * getItem builds a new PageFragment for a position. The drawable id travels in the fragment's
 * arguments Bundle, and the fragment reads it back when it creates its view.
 */
package com.prilano.photo.pencil.sketch.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilano.photo.pencil.sketch.R;

/**
 * Supplies one page fragment per tutorial image to the tutorial's ViewPager.
 */
public class GammaPencilTutorialFragmentsAdapter extends FragmentPagerAdapter {

	private static final int[] PAGES = { R.drawable.gamma_tutorial_1, R.drawable.gamma_tutorial_2,
			R.drawable.gamma_tutorial_3 };
	private static final String KEY_IMAGE = "image";

	public GammaPencilTutorialFragmentsAdapter(final FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(final int position) {
		final Bundle args = new Bundle();
		// position must be below PAGES.length, or the array index throws.
		args.putInt(KEY_IMAGE, PAGES[position]);
		final Fragment page = new PageFragment();
		page.setArguments(args);
		return page;
	}

	@Override
	public int getCount() {
		return PAGES.length;
	}

	/**
	 * One tutorial page: its image, filling the pager.
	 */
	public static class PageFragment extends Fragment {
		@Override
		public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
				final Bundle savedInstanceState) {
			final ImageView image = new ImageView(getActivity());
			// Reading the id from the arguments, not from a constructor field, keeps it when the
			// framework recreates the fragment with its no-argument constructor.
			image.setImageResource(getArguments().getInt(KEY_IMAGE));
			return image;
		}
	}
}
