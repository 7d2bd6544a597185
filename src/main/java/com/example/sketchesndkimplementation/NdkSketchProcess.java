/*
 * Loads the native library once, when the class is first initialised, so both methods can be
 * called on any instance; each call works only on the bitmaps passed in.
 */
package com.example.sketchesndkimplementation;

import android.graphics.Bitmap;

/**
 * Sketch effects on ARGB_8888 bitmaps. The work is done natively in libsketchndklibrary, which
 * writes the result into {@code bitmap}'s pixels in place.
 */
public class NdkSketchProcess {
    static {
        System.loadLibrary("sketchndklibrary");
    }

    public native void applySketchEffect(Bitmap bitmap, Bitmap texture, int effectNo, int useTex);

    public native void applySketchEffectWithGauss(Bitmap bitmap, Bitmap blurred, Bitmap texture, int effectNo, int useTex);
}
