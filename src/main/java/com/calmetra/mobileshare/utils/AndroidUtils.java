package com.calmetra.mobileshare.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class to interact with common android functions
 */
public final class AndroidUtils {

    /**
     * Save all permission that were denied.
     * Below Android M no permission is reported as denied.
     *
     * @param activity    - Activity that allows acces to permission information.
     * @param permissions - Permissions to be verified.
     * @return List of denied permissions.
     */
    public static List<String> getDeniedPermissions(Activity activity, String... permissions) {
        List<String> deniedPermissions = new ArrayList<>();

        // Runtime permissions exist only from Android M, so on older versions the list stays empty
        // and every permission counts as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                // Each permission is checked on its own, so a permission passed twice appears
                // twice in the result.
                boolean isPermissionGranted = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(activity, permission);

                if (!isPermissionGranted) {
                    deniedPermissions.add(permission);
                }
            }
        }
        return deniedPermissions;
    }

    /**
     * Method to obtain all the requested permissions declared in this application's manifest.
     *
     * @param context Context used to obtain package information
     * @return List of all the requested permissions
     */
    public static List<String> getRequestedPermissions(final Context context) {
        final List<String> permissions = new ArrayList<>();

        // A null context, an empty package name or an unknown package all give an empty list
        // rather than an error.
        if (context != null) {
            final String packageName = context.getApplicationContext().getPackageName();

            if (!TextUtils.isEmpty(packageName)) {

                PackageInfo pInfo = null;

                try {
                    // Get package information
                    pInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                } catch (PackageManager.NameNotFoundException e) {
                    // Package not found: no permissions to report
                }

                if (pInfo != null && pInfo.requestedPermissions != null) {
                    // Add all requested permissions
                    permissions.addAll(Arrays.asList(pInfo.requestedPermissions));
                }
            }
        }

        return permissions;
    }

    /**
     * Hide software keyboard
     *
     * @param context Application context
     */
    public static void hideKeyboard(final Context context) {
        if (context != null) {
            final InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (inputManager != null) {
                // Only an Activity has a focused view whose window token can close the keyboard,
                // so any other context does nothing.
                if (context instanceof Activity) {
                    final Activity activity = (Activity) context;
                    final View currentFocus = activity.getCurrentFocus();

                    // With no focused view there is no window to hide the keyboard from, so
                    // nothing happens.
                    if (currentFocus != null) {
                        inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                }
            }
        }
    }
}
