/*
 * Error side of the contextual share request. The failure is logged to Crashlytics and the time
 * since the request started is computed. While the fragment is attached, an error dialog is shown
 * with a message derived from the Volley error.
 */
package com.calmetra.mobileshare.ui.contacts;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;
import com.calmetra.mobilesharelib.xmlparser.error.ErrorMessages;

import pt.vodafone.liveontv.R;

/**
 * Reports a failed share request and shows its error message
 */
final class ShareErrorListener implements Response.ErrorListener {

    private final long startTime;
    private final ContextualContactsFragment fragment;

    ShareErrorListener(ContextualContactsFragment fragment, long startTime) {
        this.fragment = fragment;
        this.startTime = startTime;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Crashlytics.logException(error);
        // endTime is a duration in milliseconds: a start of 1000 and a current time of 3500 give
        // 2500.
        long endTime = System.currentTimeMillis() - startTime;
        Object[] logArgs = {endTime, error};
        // The response can arrive after the fragment is detached, so the fragment manager and
        // string resources are used only while it is still added.
        if (fragment.isAdded()) {
            AppAlertDialog.showError(fragment.getFragmentManager(), fragment.getString(R.string.common_alert_title_error),
                    ErrorMessages.getErrorMessage(error, fragment.context, "ContextualContactsFragment"));
        }
    }
}
