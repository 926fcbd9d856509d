/*
 * Runs on the UI thread after a camera flip and sets the flip button back to enabled at full
 * opacity.
 */
package com.calmetra.mobileshare.ui.share;

final class ReEnableViewRunnable implements Runnable {
    final FlipCameraRunnable task;

    ReEnableViewRunnable(final FlipCameraRunnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.view.setEnabled(true);
        this.task.view.setAlpha(1.0f);
    }
}
