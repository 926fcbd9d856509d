/*
 * Logs a runtime error from the sharing engine to Crashlytics and shows the stopped-share error.
 * The errorShown flag, which the other error paths share, keeps repeats from showing until
 * something clears it.
 */
package com.calmetra.mobileshare.ui.share;

import com.crashlytics.android.Crashlytics;
import com.calmetra.mobileshare.client.ErrorListener;

import pt.vodafone.liveontv.R;

final class EngineErrorListener implements ErrorListener {
    final ShareActivity activity;

    EngineErrorListener(final ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleError(final RuntimeException ex) {
        Crashlytics.logException(ex);
        if (!this.activity.errorShown) {
            ShareActivity.showError(this.activity, this.activity.getString(R.string.share_error_title_stopped_share), this.activity.getString(R.string.share_text_error_could_not_share_video));
        }
        this.activity.errorShown = true;
    }
}
