package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Google+ +1 button (a sign-in service, not rebuilt here): an empty view.
 */
public class PlusOneButton extends View {

    public PlusOneButton(Context context) {
        super(context);
    }

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored; the real button binds to this URL and request code.
     */
    public void initialize(String url, int activityRequestCode) {
    }
}
