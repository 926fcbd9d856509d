/*
 * When the viewers request fails, this posts the poor-line warning with a could-not-check-viewers
 * message. It does so only once, until autoStart is set true again, as ContactsListener does on
 * each response.
 */
package com.calmetra.mobileshare.ui.share;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import pt.vodafone.liveontv.R;

final class WatchersErrorListener implements Response.ErrorListener {
    final ShareActivity activity;
    final long startTime;

    WatchersErrorListener(final ShareActivity activity, final long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public final void onErrorResponse(final VolleyError volleyError) {
        final Object[] logArgs = {System.currentTimeMillis() - this.startTime, volleyError};
        if (this.activity.autoStart) {
            this.activity.autoStart = false;
            // errorMessage is set before the warning is posted; ToastRunnable reads this same
            // field when it runs.
            this.activity.errorMessage = this.activity.getString(R.string.share_text_error_could_not_check_who_is_watching);
            this.activity.removeFromHandler(this.activity.showWarningLinePoor);
            this.activity.postOnHandler(this.activity.showWarningLinePoor);
        }
    }
}
