/*
 * Hides the sharing controls: the contacts list slides down out of view, the chronometer, close
 * and flip buttons slide out, and the activity is then marked as having its controls hidden.
 */
package com.calmetra.mobileshare.ui.share;

import android.view.View;
import android.view.ViewGroup;

import com.calmetra.mobileshare.utils.ViewAnimations;

final class HideControlsRunnable implements Runnable {
    final ShareActivity activity;

    HideControlsRunnable(final ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final View contactsList = this.activity.contactsList;
        if (contactsList != null) {
            // The list moves by its height plus its bottom margin; for example, a 200 px list with
            // a 16 px margin moves down 216 px.
            final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) contactsList.getLayoutParams();
            // Slide the list down until it is fully off screen
            contactsList.animate().setDuration(750L).translationY(contactsList.getHeight() + marginLayoutParams.bottomMargin).start();
        }
        ViewAnimations.slideOutView(this.activity.elapsedChronometer);
        ViewAnimations.slideOutView(this.activity.closeButton);
        ViewAnimations.slideOutView(this.activity.flipButton);
        // This runs right away, before the 750 ms slide has finished.
        ShareActivity.markControlsHidden(this.activity);
    }
}
