/*
 * Runnable that hides the play/pause button of the image share activity; INVISIBLE keeps the
 * button's space in the layout, and a null button is skipped.
 */
package com.calmetra.mobileshare.ui.share.localplay;

import android.view.View;

final class ShareImageHideRunnable implements Runnable
{
    final ShareImageActivity activity;

    ShareImageHideRunnable(final ShareImageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if (activity.playPauseButton != null) {
            activity.playPauseButton.setVisibility(View.INVISIBLE);
        }
    }
}
