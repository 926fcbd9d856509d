/*
 * Takes a share id string from a Volley response. A non-empty id is stored on the activity and the
 * connect task is started; a null or empty id is handled as an error instead.
 */
package com.calmetra.mobileshare.ui.share;

import com.android.volley.Response;
import com.calmetra.mobilesharelib.xmlparser.error.ErrorMessages;

import pt.vodafone.liveontv.R;

final class ServerUrlListener implements Response.Listener {
    final ShareActivity activity;
    final long startTime;

    ServerUrlListener(final ShareActivity activity, final long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public final void onResponse(final Object response) {
        final String shareId = (String) response;
        final Object[] logArgs = {System.currentTimeMillis() - this.startTime, shareId};
        if (shareId != null && !shareId.isEmpty()) {
            // The id is stored before startConnectTask runs, and the debug overlay in
            // DebugInfoLongClickListener also shows it.
            this.activity.shareId = shareId;
            ShareActivity.startConnectTask(this.activity);
        }
        else {
            if (!this.activity.errorShown) {
                // The request itself succeeded, so no VolleyError exists and null is passed as the
                // error.
                ShareActivity.showError(this.activity, this.activity.getString(R.string.share_error_title_stopped_share), ErrorMessages.getErrorMessage(null, this.activity.appContext, "ShareActivity"));
            }
            this.activity.errorShown = true;
        }
    }
}
