/*
 * Handles the result of the camera-failure dialog by marking the share as failing, recording an
 * analytics event and posting the activity's finish runnable to its handler; the result value
 * itself is ignored.
 */
package com.calmetra.mobileshare.ui.share;

import com.calmetra.mobileshare.ui.components.models.ShareLifecycleState;
import com.calmetra.mobileshare.ui.dialog.ResultCallback;

import pt.vodafone.liveontv.R;

final class CameraFailureDialogCallback extends ResultCallback {
    final ShareActivity activity;

    CameraFailureDialogCallback(final ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(final Object o) {
        this.activity.shareState = ShareLifecycleState.FAILING;
        this.activity.services.trackEvent(this.activity.getString(R.string.analytics_category_share), this.activity.getString(R.string.analytics_action_camera), this.activity.getString(R.string.analytics_label_fail));
        // Clearing errorShown lets later error paths show their dialog again.
        this.activity.errorShown = false;
        this.activity.postOnHandler(this.activity.finishActivity);
    }
}
