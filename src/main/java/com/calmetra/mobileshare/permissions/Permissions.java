package com.calmetra.mobileshare.permissions;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;

import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;
import com.calmetra.mobileshare.ui.dialog.ResultCallback;
import com.calmetra.mobileshare.utils.AndroidUtils;

import java.util.List;

/**
 * Permissions utility methods, mostly related to Android 6.0's runtime permission system.
 */
public final class Permissions {

    /**
     * Check whether or not the given set of permissions are granted for the given activity.
     *
     * @param activity    Calling activity.
     * @param permissions The permissions to be checked
     * @return True if permission is granted, false otherwise.
     */
    public static boolean hasPermissions(Activity activity, String... permissions) {
        // Granted means the denied list comes back empty.
        return AndroidUtils.getDeniedPermissions(activity, permissions).isEmpty();
    }

    /**
     * Requests the given permissions on Android 6.0 and above when any of them is denied.
     *
     * @param activity    The calling activity.
     * @param permissions The list of permissions to be asked.
     * @return True if a permission request was made, false otherwise.
     */
    public static boolean requestPermissions(Activity activity, String... permissions) {
        boolean requested = false;
        // Below API 23 no request is made and false is returned, since permissions there are
        // granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> denied = AndroidUtils.getDeniedPermissions(activity, permissions);
            if (!denied.isEmpty()) {
                // The full list is requested, not only the denied entries. Request code 1 is what
                // the activity's result callback receives.
                ActivityCompat.requestPermissions(activity, permissions, 1);
                requested = true;
            }
        }
        return requested;
    }

    /**
     * Show an error alert dialog with retry and quit buttons.
     *
     * @param handler  The UI handler instance.
     * @param res      The resources instance for string fetching.
     * @param fm       Fragment manager to create the new fragment.
     * @param listener The listener class providing a result callback.
     */
    public static void showInitErrorDialog(Handler handler, Resources res, FragmentManager fm, ResultCallback<AppAlertDialog.ButtonPressed> listener) {
        // If the handler, resources or fragment manager is null, no dialog is shown. A null
        // listener is still passed on.
        if (handler != null && res != null && fm != null) {
            // The dialog is built and shown later, on the handler's looper thread, not on the
            // caller's thread.
            handler.post(new AlertDialogTask(fm, res, listener));
        }
    }
}
