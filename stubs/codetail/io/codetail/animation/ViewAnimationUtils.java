/*
 * Stand-in for the io.codetail circular-reveal library's
 * io.codetail.animation.ViewAnimationUtils: written for this project. Hands on to
 * android.view.ViewAnimationUtils.createCircularReveal (API 21+) through SupportAnimator.
 */
package io.codetail.animation;

import android.view.View;

public final class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY,
                                                       float startRadius, float endRadius) {
        return new SupportAnimator(view, centerX, centerY, startRadius, endRadius);
    }
}
