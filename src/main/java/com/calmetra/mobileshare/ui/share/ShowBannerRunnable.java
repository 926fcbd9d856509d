/*
 * Shows the given text in the touch-to-play banner and, when clickable, attaches the activity's
 * click listener; a banner that is not clickable keeps whatever listener it already had.
 */
package com.calmetra.mobileshare.ui.share;

import android.view.View;

final class ShowBannerRunnable implements Runnable {
    final ShareActivity activity;
    final boolean clickable;
    final String text;

    ShowBannerRunnable(final ShareActivity activity, final String text, final boolean clickable) {
        this.activity = activity;
        this.text = text;
        this.clickable = clickable;
    }

    @Override
    public final void run() {
        // setVisibility and setText need the UI thread, so this runnable must be posted there.
        this.activity.touchToPlayText.setVisibility(View.VISIBLE);
        this.activity.touchToPlayText.setText(this.text);
        this.activity.touchToPlayText.postInvalidate();
        if (this.clickable) {
            this.activity.touchToPlayText.setOnClickListener(this.activity.clickListener);
        }
    }
}
