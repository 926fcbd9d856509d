/*
 * Posted by AbstractActivity 2,000 ms after a first back press; clears exitPending so the exit
 * prompt starts over.
 */
package com.calmetra.mobileshare.ui.abstracts;

final class ActivityExitResetter implements Runnable {
    final AbstractActivity activity;

    ActivityExitResetter(final AbstractActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.exitPending = false;
    }
}
