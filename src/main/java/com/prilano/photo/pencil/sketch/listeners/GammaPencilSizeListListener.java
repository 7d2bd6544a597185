/*
 * Sets a TextView's size from the text of the clicked row in a list; both views are fixed at
 * construction.
 */
package com.prilano.photo.pencil.sketch.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Item-click listener of the size list: the clicked number becomes the text's size.
 */
public class GammaPencilSizeListListener implements AdapterView.OnItemClickListener {

	private final ListView listview;
	private final TextView textview;

	public GammaPencilSizeListListener(final ListView lv, final TextView tv) {
		this.listview = lv;
		this.textview = tv;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
		// Every item in the list must be a String holding a whole number: any other item fails the
		// cast, and text that is not a number makes parseInt throw NumberFormatException.
		final String size = (String) this.listview.getItemAtPosition(position);
		// setTextSize with a bare number uses sp units.
		this.textview.setTextSize(Integer.parseInt(size));
		this.textview.invalidate();
	}
}
