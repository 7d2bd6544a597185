/*
 * A Gallery that adds no behaviour of its own: each of the three constructors passes straight to
 * the platform Gallery, so layouts can inflate it with or without a default style.
 */
package com.prilano.photo.pencil.sketch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Horizontal strip of thumbnails in the editor, for the effects and the frames.
 */
@SuppressWarnings("deprecation")
public class GammaGalleryPencil extends Gallery {

	public GammaGalleryPencil(Context context) {
		super(context);
	}

	public GammaGalleryPencil(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GammaGalleryPencil(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
