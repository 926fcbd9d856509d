/*
 * Runs once the maximum share time has passed, and shows the stopped-share error with that limit
 * written into the message. StartShareTask posts it with a delay of the limit plus 100 ms.
 */
package com.calmetra.mobileshare.ui.share;

import android.content.Context;

import com.calmetra.mobileshare.utils.DisplayUtils;
import com.calmetra.mobilesharelib.manager.ServiceConfig;

import pt.vodafone.liveontv.R;

final class MaxShareTimeRunnable implements Runnable {
    final ShareActivity activity;

    MaxShareTimeRunnable(final ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!this.activity.errorShown) {
            final ShareActivity activity = this.activity;
            final String string = this.activity.getString(R.string.share_error_title_stopped_share);
            final Context applicationContext = this.activity.getApplicationContext();
            final String string2 = this.activity.getString(R.string.share_text_error_max_share_time_reached);
            final int maxShareTime = ServiceConfig.getMaxShareTime();
            String replace;
            if (string2 != null) {
                // Replaces the {#max_share_time} placeholder with the formatted limit;
                // StartShareTask treats the same value as seconds.
                replace = string2.replace("{#max_share_time}", DisplayUtils.formatDuration(applicationContext, maxShareTime));
            }
            else {
                // A missing message string leaves showError with null text.
                replace = null;
            }
            ShareActivity.showError(activity, string, replace);
        }
        // This is set even when no dialog was shown, so later error paths stay quiet.
        this.activity.errorShown = true;
    }
}
