/*
 * Starts the sharing session on a background thread. On success it starts the on-screen timer, the
 * periodic bandwidth timer task and the maximum share time limit. A missing session shows a
 * retry-or-quit dialog, a failed start shows the stopped-share error, and errorShown keeps these
 * dialogs from stacking up.
 */
package com.calmetra.mobileshare.ui.share;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.calmetra.mobileshare.client.exception.MobileShareLibException;
import com.calmetra.mobileshare.client.exception.MobileShareLibRuntimeException;
import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;
import com.calmetra.mobilesharelib.manager.ServiceConfig;

import java.util.concurrent.TimeUnit;

import pt.vodafone.liveontv.R;

final class StartShareTask extends AsyncTask<Void, Void, Boolean> {
    final ShareActivity activity;
    /**
     * Set in the constructor, so the measured time includes any wait before doInBackground runs.
     */
    private long startTime;

    public StartShareTask(final ShareActivity activity) {
        this.startTime = System.currentTimeMillis();
        this.activity = activity;
    }

    private Boolean startShare() {
        try {
            if (this.activity.session == null) {
                if (!this.activity.errorShown) {
                    // The last argument, activity.callback, receives the retry or quit choice.
                    AppAlertDialog.show(this.activity.getSupportFragmentManager(), this.activity.getString(R.string.share_text_service_not_available), this.activity.getString(R.string.share_text_couldnt_connect_to_server), true, true, this.activity.getString(R.string.common_toast_retry), this.activity.getString(R.string.common_toast_quit), this.activity.callback);
                }
                this.activity.errorShown = true;
                // errorShown is already true here, so the false branch in onPostExecute shows no
                // second dialog.
                return false;
            }
            this.activity.session.start();
        }
        catch (MobileShareLibRuntimeException ex) {
            // Both library exception types are logged and reported as false, which makes
            // onPostExecute show the stopped-share error.
            Crashlytics.logException(ex);
            return false;
        }
        catch (MobileShareLibException ex2) {
            Crashlytics.logException(ex2);
            return false;
        }
        return true;
    }

    @Override
    protected final Boolean doInBackground(final Void... array) {
        return this.startShare();
    }

    @Override
    protected final void onPostExecute(final Boolean b) {
        // If the start succeeded but the chronometer or timer is null, neither branch runs and
        // nothing changes on screen.
        if (b && this.activity.elapsedChronometer != null && this.activity.bandwidthTimer != null) {
            this.activity.touchToPlayText.setVisibility(View.GONE);
            this.activity.elapsedChronometer.setVisibility(View.VISIBLE);
            this.activity.elapsedChronometer.setBase(SystemClock.elapsedRealtime());
            this.activity.elapsedChronometer.start();
            // The first tick comes one second after the start, then one every 5000 ms.
            this.activity.bandwidthTimer.scheduleAtFixedRate(this.activity.timerTask, TimeUnit.SECONDS.toMillis(1L), 5000L);
            this.activity.removeFromHandler(this.activity.maxShareTimeRunnable);
            // For example, a max share time of 300 gives a delay of 300000 + 100 = 300100 ms; the
            // earlier post is removed first, so a restart measures the limit from now.
            this.activity.postOnHandlerDelayed(this.activity.maxShareTimeRunnable, 100L + TimeUnit.SECONDS.toMillis((ServiceConfig.getMaxShareTime())));
            // This records when sharing actually began, separately from this task's own startTime.
            this.activity.startTime = System.currentTimeMillis();
        }
        else if (!b) {
            if (!this.activity.errorShown) {
                ShareActivity.showError(this.activity, this.activity.getString(R.string.share_error_title_stopped_share), this.activity.getString(R.string.share_text_error_could_not_share_video));
            }
            this.activity.errorShown = true;
        }
        (new Object[1])[0] = System.currentTimeMillis() - this.startTime;
    }
}
