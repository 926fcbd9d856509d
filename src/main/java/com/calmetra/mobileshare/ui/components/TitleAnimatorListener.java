package com.calmetra.mobileshare.ui.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Toolbar Title Animator Listener
 * Puts the new title in place when the title fades in
 */
final class TitleAnimatorListener extends AnimatorListenerAdapter {

    final CustomToolbar toolbar;
    final String title;

    TitleAnimatorListener(CustomToolbar toolbar, String title) {
        this.toolbar = toolbar;
        this.title = title;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        toolbar.titleView.setText(title);
    }
}
