package com.prilano.photo.pencil.sketch;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
