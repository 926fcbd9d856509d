package com.calmetra.mobileshare.utils;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class ViewAnimations {

    public static void slideInView(View view) {
        if (view != null) {
            // Returns the view to its laid-out position, undoing slideOutView.
            view.animate().setDuration(750).translationY(0).start();
        }
    }

    public static void slideOutView(View view) {
        if (view != null) {
            // Move the view up by its height plus its top margin
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            int viewHeight = view.getHeight();
            int totalY = marginLayoutParams.topMargin + viewHeight;
            view.animate().setDuration(750).translationY(-totalY).start();
        }
    }

    /**
     * Fade animation for views.
     *
     * @param view             - View to be animated
     * @param direction        - TRUE to be visible and FALSE to invisible
     * @param durationMillis - Animation time
     */
    public static ObjectAnimator fadeView(final View view, final boolean direction, int durationMillis) {

        final float from = direction ? 0f : 1f;
        final float to = direction ? 1f : 0f;
        // The animator is returned unstarted. Visibility changes only at the end, so a GONE view
        // that fades in stays hidden until the fade finishes.
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, from, to);

        alphaAnimator.addListener(new VisibilityAnimatorListener(view, direction));
        alphaAnimator.setDuration(durationMillis);

        return alphaAnimator;
    }
}
