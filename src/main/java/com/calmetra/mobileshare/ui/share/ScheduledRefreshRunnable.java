/*
 * Handler task that refreshes the viewer info by calling ShareActivity.updateViewersInfo.
 */
package com.calmetra.mobileshare.ui.share;

final class ScheduledRefreshRunnable implements Runnable {
    final ShareActivity activity;

    ScheduledRefreshRunnable(final ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ShareActivity.updateViewersInfo(this.activity);
    }
}
