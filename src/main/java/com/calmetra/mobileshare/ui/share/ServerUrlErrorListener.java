/*
 * Handles a failed Volley request by logging the error to Crashlytics and showing the
 * stopped-share error, with a message that ErrorMessages picks for that error.
 */
package com.calmetra.mobileshare.ui.share;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.calmetra.mobilesharelib.xmlparser.error.ErrorMessages;

import pt.vodafone.liveontv.R;

final class ServerUrlErrorListener implements Response.ErrorListener {
    final ShareActivity activity;
    final long startTime;

    ServerUrlErrorListener(final ShareActivity activity, final long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public final void onErrorResponse(final VolleyError volleyError) {
        Crashlytics.logException(volleyError);
        final Object[] logArgs = {System.currentTimeMillis() - this.startTime, volleyError};
        // Only the first of several failures shows the dialog, and the flag stays set after that.
        if (!this.activity.errorShown) {
            ShareActivity.showError(this.activity, this.activity.getString(R.string.share_error_title_stopped_share), ErrorMessages.getErrorMessage(volleyError, this.activity.appContext, "ShareActivity"));
        }
        this.activity.errorShown = true;
    }
}
