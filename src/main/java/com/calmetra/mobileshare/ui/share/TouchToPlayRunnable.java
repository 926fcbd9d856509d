/*
 * Unless the activity is finishing, applies the current screen orientation to the session again
 * and shows the touch-to-play message with its icon.
 */
package com.calmetra.mobileshare.ui.share;

import pt.vodafone.liveontv.R;

final class TouchToPlayRunnable implements Runnable {
    final ShareActivity activity;

    TouchToPlayRunnable(final ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Returning here keeps the prompt from appearing while the screen closes.
        if (this.activity.finishing) {
            return;
        }
        this.activity.session.setOrientation(this.activity.screenOrientation);
        ShareActivity.showMessageWithIcon(this.activity, this.activity.getString(R.string.share_label_touch_to_play));
    }
}
