/*
 * Handles the button pressed on the dialog AbstractActivity shows when permissions are denied: OK
 * asks for them again, and any other button finishes the activity.
 */
package com.calmetra.mobileshare.ui.abstracts;

import com.calmetra.mobileshare.ui.dialog.AppAlertDialog.ButtonPressed;
import com.calmetra.mobileshare.ui.dialog.ResultCallback;

final class ActivityPermissionDialogCallback extends ResultCallback {
    final AbstractActivity activity;

    ActivityPermissionDialogCallback(final AbstractActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(final Object value) {
        final ButtonPressed button = (ButtonPressed) value;
        switch (button) {
            case OK: // Request the permissions again
                // Cleared first, because checkPermissions makes no request while one is still
                // marked pending.
                activity.permissionRequestPending = false;
                activity.checkPermissions();
                break;

            default: // Close the activity
                activity.finish();
                break;
        }
    }
}
