/*
 * Timer task that requests the current share state each time it runs, on the Timer's own thread
 * rather than the UI thread.
 */
package com.calmetra.mobileshare.ui.share;

import java.util.TimerTask;

final class UpdateTimerTask extends TimerTask {
    final ShareActivity activity;

    UpdateTimerTask(final ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ShareActivity.requestShareState(this.activity);
    }
}
