/*
 * Cancels any running connect and stop tasks, then starts a new StopShareTask, so the activity
 * refers only to the newest stop task. cancel(true) may interrupt a task that is already running.
 */
package com.calmetra.mobileshare.ui.share;

final class StopShareRunnable implements Runnable {
    final ShareActivity activity;

    StopShareRunnable(final ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.connectTask != null) {
            this.activity.connectTask.cancel(true);
        }
        if (this.activity.stopShareTask != null) {
            this.activity.stopShareTask.cancel(true);
        }
        this.activity.stopShareTask = new StopShareTask(this.activity);
        this.activity.stopShareTask.execute(new Void[0]);
    }
}
