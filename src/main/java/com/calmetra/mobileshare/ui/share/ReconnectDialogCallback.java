/*
 * Handles the choice from a two-button alert: OK starts sharing again, and any other button
 * finishes the activity. errorShown is cleared first, so a later failure can show its dialog
 * again.
 */
package com.calmetra.mobileshare.ui.share;

import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;
import com.calmetra.mobileshare.ui.dialog.ResultCallback;

final class ReconnectDialogCallback extends ResultCallback {
    final ShareActivity activity;

    ReconnectDialogCallback(final ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(final Object o) {
        final AppAlertDialog.ButtonPressed b = (AppAlertDialog.ButtonPressed) o;
        this.activity.errorShown = false;
        switch (b) {
            case OK: {
                ShareActivity.startSharing(this.activity);
                break;
            }
            default: {
                this.activity.finish();
                break;
            }
        }
    }
}
