/*
 * Receives the result of the contextual share task. If the result has at least one media file, the
 * splash activity opens home with it. Otherwise an error alert is shown, and its callback finishes
 * the activity together with the activities below it.
 */
package com.calmetra.mobileshare.ui.init;

import com.calmetra.mobileshare.ui.components.tasks.ContextualShareListener;
import com.calmetra.mobileshare.ui.components.models.ContextualShareInfo;
import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;

import pt.vodafone.liveontv.R;

final class ContextualShareCallback implements ContextualShareListener {
    final ContextualSplashscreenActivity activity;

    ContextualShareCallback(ContextualSplashscreenActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public final void onShareInfoReady(ContextualShareInfo shareInfo) {
        (new Object[1])[0]=Long.valueOf(System.currentTimeMillis()-activity.startTime);
        // A null result and an empty media list both take the error path.
        if (shareInfo != null && !shareInfo.mediaFiles.isEmpty()) {
            activity.launchHomeWithInfo(shareInfo);
        } else {
            AppAlertDialog.showAlert(activity.getSupportFragmentManager(),
                    activity.getString(R.string.common_alert_title_error),
                    activity.getString(R.string.share_text_error_cannot_share_selected_content),
                    new FinishAffinityListener(this));
        }
    }
}
