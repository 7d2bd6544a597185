/*
 * Applies the colour picked in an AmbilWarnaDialog to the TextView given at construction; the
 * dialog calls onOk or onCancel when it closes.
 */
package com.prilano.photo.pencil.sketch.listeners;

import android.widget.TextView;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Listener of the colour picker: OK puts the picked colour on the text, Cancel leaves it.
 */
public class GammaPencilColorChooser implements AmbilWarnaDialog.OnAmbilWarnaListener {

	private final TextView textview;

	public GammaPencilColorChooser(final TextView tv) {
		this.textview = tv;
	}

	@Override
	public void onOk(final AmbilWarnaDialog dialog, final int color) {
		this.textview.setTextColor(color);
		// Asks for a redraw so the new colour shows at once.
		this.textview.invalidate();
	}

	@Override
	public void onCancel(final AmbilWarnaDialog dialog) {
	}
}
