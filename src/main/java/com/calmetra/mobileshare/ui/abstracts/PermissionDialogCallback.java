package com.calmetra.mobileshare.ui.abstracts;

import com.calmetra.mobileshare.ui.dialog.AppAlertDialog.ButtonPressed;
import com.calmetra.mobileshare.ui.dialog.ResultCallback;

/**
 * The callback of the action triggered from the permission dialog
 */
final class PermissionDialogCallback extends ResultCallback {

    /**
     * Wrapper of the abstract action bar activity.
     */
    final AbstractActionBarActivity activity;

    /**
     * Permission dialog callback constructor.
     *
     * @param activity Abstract action bar activity.
     */
    PermissionDialogCallback(AbstractActionBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(final Object value) {
        // The result is cast to ButtonPressed. Any button other than OK finishes the activity.
        final ButtonPressed button = (ButtonPressed) value;
        switch (button) {
            case OK: // Request the permissions again
                // The pending flag must be cleared first; otherwise checkPermissions returns false
                // without asking again.
                activity.permissionRequestPending = false;
                activity.checkPermissions();
                break;

            default: // Close the activity
                activity.finish();
                break;
        }
    }
}
