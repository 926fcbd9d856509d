package com.calmetra.mobileshare.ui.abstracts;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.calmetra.mobileshare.MobileShare;
import com.calmetra.mobileshare.permissions.Permissions;
import com.calmetra.mobileshare.ui.components.models.ContextualShareInfo;
import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;
import com.calmetra.mobileshare.ui.dialog.Toaster;
import com.calmetra.mobileshare.ui.main.ContextualActivity;
import com.calmetra.mobileshare.ui.main.MainActivity;
import com.calmetra.mobileshare.ui.userinfo.UserInfoActivity;
import com.calmetra.mobileshare.utils.AndroidUtils;
import com.calmetra.mobilesharelib.api.AnalyticsService;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.util.Preferences;

import java.util.List;

import pt.vodafone.liveontv.R;

/**
 * Represents an abstract activity which must be extended when a new activity needs to be created.
 */
public abstract class AbstractActivity extends FragmentActivity {

    /**
     * Analytics service.
     */
    public final AnalyticsService services = Services.analytics();
    /**
     * Handler to post operations to the UI thread
     */
    protected Handler handler = new Handler();
    /**
     * Exit pending flag resetting task.
     */
    protected final Runnable exitResetTask = new ActivityExitResetter(this);
    /**
     * Tells whether the application exit is pending or not.
     */
    public Boolean exitPending = false;
    /**
     * Tells whether the application has all the permissions needed or not. If it's false after checks, it will request
     * permissions to the user
     */
    private boolean permissionsGranted = false;
    /**
     * Tells whether a permission request is pending or not.
     */
    boolean permissionRequestPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileShare.applyOrientation(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Run post-permission checks once all permissions are granted.
        if (permissionsGranted || checkPermissions()) {
            onPermissionsReady();
        }
    }

    /**
     * Hook-method for checks after permission are granted.
     */
    protected abstract void onPermissionsReady();

    @Override
    protected void onPause() {
        super.onPause();
        // Dialogs and toasts are dismissed on every pause so none stays up after the activity
        // leaves the screen.
        AppAlertDialog.dismissCurrent();
        Toaster.dismissCurrent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // This drops every queued callback, including exitResetTask. handler is then nulled,
            // so the post and remove wrappers below become no-ops after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onBackPressed() {
        synchronized (exitPending) {
            // Double tap to exit
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                handler.removeCallbacks(exitResetTask);
                if (exitPending) {
                    // Services.box() is released only on the confirmed second press, just before
                    // the activity finishes.
                    Services.box().release();
                    super.onBackPressed();
                } else {
                    exitPending = true;
                    Toaster.show(this, getString(R.string.common_toast_quit_application));
                    handler.postDelayed(exitResetTask, 2_000);
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Checks for app permissions.
     *
     * @return true if all permissions are granted (already or just granted), false otherwise.
     */
    boolean checkPermissions() {
        // Returns true only when this call itself finds everything granted. It returns false while
        // a request is pending or after the grant has already been recorded.
        if (!permissionsGranted && !permissionRequestPending) {
            // Can definitely retrieve context, we are on activity.
            final List<String> permissionList = AndroidUtils.getRequestedPermissions(getApplicationContext());
            if (Permissions.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]))) { // requesting
                permissionRequestPending = true;
            } else { // all granted
                permissionsGranted = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode == 1) {
            final List<String> permissionList = AndroidUtils.getRequestedPermissions(getApplicationContext());
            if (grantResults.length != permissionList.size()
                    || !Permissions.hasPermissions(this, permissionList.toArray(new String[permissionList.size()]))) {
                // permissionRequestPending stays true, so only the dialog callback can trigger a
                // new prompt.
                Permissions.showInitErrorDialog(handler, getResources(), getSupportFragmentManager(), new ActivityPermissionDialogCallback(this));
            } else {
                permissionsGranted = true;
                // onPermissionsReady runs before permissionRequestPending is cleared.
                onPermissionsReady();
                permissionRequestPending = false;
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Handler wrapper for posting a runnable for UI thread.
     *
     * @param runnable Runnable to post.
     */
    public final void postOnHandler(final Runnable runnable) {
        if (handler != null) {
            // A runnable posted after onDestroy is silently dropped.
            handler.post(runnable);
        }
    }

    /**
     * Handler wrapper for posting a runnable for UI thread delayed for <code>delay</code> ms.
     *
     * @param runnable Runnable to post.
     * @param delayMs  Delay in milliseconds.
     */
    public final void postOnHandlerDelayed(final Runnable runnable, final long delayMs) {
        if (handler != null) {
            handler.postDelayed(runnable, delayMs);
        }
    }

    /**
     * Handler wrapper for cancelling a runnable in UI thread
     *
     * @param runnable Runnable to cancel
     */
    public final void removeFromHandler(final Runnable runnable) {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Navigates to the user-info flow, the contextual share activity or the main activity, depending on whether the
     * user's first name is present in shared preferences and a contextual share info is given.
     */
    public final void launchHome(final ContextualShareInfo info) {
        final Context context = getApplicationContext();

        Intent intent;
        // Launch user info if first name is not defined
        final String firstName = Preferences.getString("key_user_first_name", null);
        // An empty first name counts as missing, the same as null.
        boolean requestedUserData = firstName != null && !firstName.isEmpty();
        // Routing order: a missing first name goes to UserInfoActivity, carrying info if present.
        // Otherwise a given info goes to ContextualActivity, and no info goes to MainActivity.
        if (!requestedUserData) {
            intent = new Intent(context, UserInfoActivity.class);
            if (info != null) {
                intent.putExtra("com.calmetra.mobileshare.intent.extra.CONTEXTUAL_SHARE_INFO", info);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (info != null) {
            intent = new Intent(context, ContextualActivity.class);
            if (info != null) {
                intent.setAction("com.calmetra.mobileshare.intent.action.OPEN_CONTEXTUAL_SHARE_CONTACTS");
                intent.putExtra("com.calmetra.mobileshare.intent.extra.CONTEXTUAL_SHARE_INFO", info);
            }
            // NO_HISTORY keeps the contextual screen off the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // The current activity finishes in every branch, after the new one is started.
        finish();
    }

    /**
     * Utility wrapper to cancel all running tasks. A task is represented by an AsyncTask instance and
     * may be each type of AsyncTask.
     */
    public static void cancelTasks(final AsyncTask... tasks) {
        for (AsyncTask task : tasks) {
            if (task != null) {
                // cancel(true) may interrupt a task that is already running. Null entries are
                // skipped, and calling with no arguments does nothing.
                task.cancel(true);
            }
        }
    }
}
