/*
 * Shows a button that rocks back and forth without end and gets one of five background drawables
 * picked at random. Every constructor ends in initView, so the animation and the image are set
 * however the view is inflated or built.
 */
package com.prilano.photo.pencil.sketch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;

import java.util.Random;

public class GammaCustomButtonWithAnimationPencil extends Button {

    public GammaCustomButtonWithAnimationPencil(final Context context) {
        super(context);

        initView();
    }

    public GammaCustomButtonWithAnimationPencil(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    public GammaCustomButtonWithAnimationPencil(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * Rotates between -30 and 30 degrees about the view's centre. Each sweep takes 1000 ms, and
     * REVERSE makes it swing back, so one full back-and-forth takes 2 s.
     */
    private void initView() {

        RotateAnimation an = new RotateAnimation(-30.0f, 30.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        an.setDuration(1000);
        an.setRepeatMode(Animation.REVERSE);
        an.setRepeatCount(Animation.INFINITE);
        startAnimation(an);
        setImage(getRandom());

    }

    /**
     * Maps 1 to moreapp1 through 5 to moreapp5. Any other value leaves the background unchanged.
     */
    private void setImage(int count) {

        switch (count) {
            case 1:
                setBackgroundResource(R.drawable.moreapp1);
                break;
            case 2:
                setBackgroundResource(R.drawable.moreapp2);
                break;
            case 3:
                setBackgroundResource(R.drawable.moreapp3);
                break;
            case 4:
                setBackgroundResource(R.drawable.moreapp4);
                break;
            case 5:
                setBackgroundResource(R.drawable.moreapp5);
                break;
        }

    }

    /**
     * For example, nextInt returning 0 gives 1 (moreapp1), and 4 gives 5 (moreapp5).
     */
    private int getRandom() {
        Random rand = new Random();

        // nextInt is exclusive of the top value,
        // so shift by min to get a value from 1 to 5
        int min = 1;
        return rand.nextInt(5) + min;
    }
}
