package com.calmetra.mobileshare.utils;

import android.animation.Animator;
import android.view.View;

/**
 * Animator listener to handle view visibility during the animation<br>
 * At the end of the animation the view is made visible or gone
 */

final class VisibilityAnimatorListener implements Animator.AnimatorListener {

    final View view;
    final boolean visible;

    VisibilityAnimatorListener(View view, boolean visible) {
        this.view = view;
        this.visible = visible;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        if (visible) {
            this.view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // A fade-in is also made visible at start, and a fade-out ends GONE rather than INVISIBLE. A cancelled
        // animator also calls onAnimationEnd, so the end visibility still applies.
        this.view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

}
