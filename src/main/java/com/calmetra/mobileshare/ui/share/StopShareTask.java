/*
 * Stops the sharing session off the UI thread, drops the session and video listener, clears the
 * preview, and then asks the activity to finish from onPostExecute.
 */
package com.calmetra.mobileshare.ui.share;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.calmetra.mobileshare.client.exception.MobileShareLibRuntimeException;

final class StopShareTask extends AsyncTask {
    final ShareActivity activity;
    private long startTime;

    public StopShareTask(final ShareActivity activity) {
        this.startTime = System.currentTimeMillis();
        this.activity = activity;
    }

    private Void stopShare() {
        try {
            // A null session means it is already stopped. The task then does nothing, but
            // requestFinish still runs.
            if (this.activity.session != null) {
                this.activity.session.stop();
                // These are cleared only after stop() returns; if stop throws, the session is kept
                // and the clearing steps are skipped.
                this.activity.session = null;
                this.activity.videoListener = null;
                ShareActivity.clearPreviewView(this.activity);
            }
        }
        catch (MobileShareLibRuntimeException ex) {
            // The exception is logged, not rethrown, so onPostExecute still runs and the activity
            // still finishes.
            Crashlytics.logException(ex);
        }
        return null;
    }

    @Override
    protected final Void doInBackground(final Object... array) {
        return this.stopShare();
    }

    @Override
    protected final void onPostExecute(final Object o) {
        // A cancelled AsyncTask skips onPostExecute, so when StopShareRunnable replaces a task,
        // only the newest one calls requestFinish.
        ShareActivity.requestFinish(this.activity);
        (new Object[1])[0] = System.currentTimeMillis() - this.startTime;
    }
}
