package com.calmetra.mobileshare.ui.abstracts;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.calmetra.mobileshare.MobileShare;
import com.calmetra.mobileshare.permissions.Permissions;
import com.calmetra.mobileshare.ui.components.CustomToolbar;
import com.calmetra.mobileshare.ui.dialog.Toaster;
import com.calmetra.mobileshare.ui.main.Refreshable;
import com.calmetra.mobileshare.utils.AndroidUtils;
import com.calmetra.mobileshare.utils.ViewAnimations;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.util.Preferences;

import java.util.List;

import pt.vodafone.liveontv.R;

/**
 * <p>
 * Represents an abstract activity with a custom toolbar and a navigation drawer (the sidebar).
 * </p>
 */
public abstract class AbstractActionBarActivity extends AppCompatActivity implements Refreshable {

    /**
     * Tells whether the application exit is pending or not.
     */
    Boolean exitPending = false;
    /**
     * Mechanism used to reset the flag exitPending.
     */
    private final Handler handler = new Handler();
    /**
     * Exit pending flag resetting task.
     */
    private final Runnable exitResetTask = new ExitFlagResetter(this);
    /**
     * The drawer toggle to control navigation actions between sidebar/toolbar
     */
    public ActionBarDrawerToggle drawerToggle;
    /**
     * The sidebar (drawer) layout in which it will interact
     */
    public DrawerLayout drawerLayout;
    /**
     * The toolbar to be used as action bar
     */
    public CustomToolbar toolbar;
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
        // Run update check after all permissions are given (if needed)
        if (checkPermissions()) {
            // checkPermissions returns true only on the call that first finds everything granted.
            // Once permissionsGranted is set it returns false, so later resumes skip the update
            // check. After a user prompt, the check runs from onRequestPermissionsResult instead.
            checkForAppUpdate();
        }
    }

    /**
     * Checks whether a new app update is available or not.
     */
    private void checkForAppUpdate() {
        // The preference works as a one-shot flag. Because it is cleared before the request is
        // sent, a failed request is not retried on the next resume.
        final boolean doCheckAppUpdate = Preferences.getBoolean("key_check_app_update");
        if (doCheckAppUpdate) {
            // Immediately set this preference to "false" to avoid continuous checks
            Preferences.setBoolean("key_check_app_update", false);
            final long startTime = System.currentTimeMillis();
            Services.appUpdate().checkForUpdate(new UpdateCheckCallback(this, startTime), new UpdateErrorListener(this, startTime));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AndroidUtils.hideKeyboard(this);
    }

    /**
     * Checks for app permissions.
     *
     * @return true if all permissions are granted (already or just granted), false otherwise.
     */
    boolean checkPermissions() {
        // Returns true only when this call itself finds all permissions granted. While a request
        // is pending, or after the grant has already been recorded, it returns false, so false
        // does not mean denied.
        if (!permissionsGranted && !permissionRequestPending) {
            // Can definitely retrieve context, we are on activity.
            final List<String> permissionList = AndroidUtils.getRequestedPermissions(getApplicationContext());
            // A true result means a system prompt was started, and the answer arrives later in
            // onRequestPermissionsResult.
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
        // Only request code 1 is handled here; every other code goes to the superclass.
        if (requestCode == 1) {
            final List<String> permissionList = AndroidUtils.getRequestedPermissions(getApplicationContext());
            // The request fails if the result count differs from the requested list, for example 3
            // requested and 2 results, or if any permission is still missing. An empty result
            // array counts as failure unless the list is empty too.
            if (grantResults.length != permissionList.size()
                    || !Permissions.hasPermissions(this, permissionList.toArray(new String[permissionList.size()]))) {
                // permissionRequestPending stays true here, so checkPermissions will not prompt
                // again until the dialog callback clears it.
                Permissions.showInitErrorDialog(handler, getResources(), getSupportFragmentManager(), new PermissionDialogCallback(this));
            }
            // On success, checkForAppUpdate
            else {
                permissionsGranted = true;
                checkForAppUpdate();
                // permissionsGranted is already true at this point, so a checkPermissions call
                // before this line still returns false without prompting.
                permissionRequestPending = false;
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Configures the toolbar by making its icons clickable, switching between the navigation icon and the back icon
     * and configuring its drawer.
     *
     * @param displayLogoIcon Whether the logo icon should be displayed or not.
     * @param drawerEnabled   Whether the drawer and the navigation icon are enabled (true) or the back icon is shown (false).
     * @param title           Title to be displayed on the toolbar.
     * @return the {@link CustomToolbar} to be used as ActionBar (just for simplifying), or null if there is none.
     */
    public final CustomToolbar configureToolbar(final boolean displayLogoIcon, final boolean drawerEnabled, final String title) {
        // Returns before touching any view if no toolbar has been assigned.
        if (toolbar == null) {
            return null;
        }
        // If logo icon should be enabled
        if (toolbar.logoView != null) {
            toolbar.logoView.setVisibility(displayLogoIcon ? View.VISIBLE : View.GONE);
        }
        // Configured toolbar drawer state
        if (drawerToggle != null && drawerLayout != null) {
            // Drawer mode unlocks swiping. Back mode locks the drawer closed so it cannot be
            // swiped open behind the back icon.
            if (drawerEnabled) {
                drawerToggle.setDrawerIndicatorEnabled(true);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                drawerToggle.setDrawerIndicatorEnabled(false);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
        // Make the navigation and back icons clickable
        toolbar.navigationIconView.setClickable(true);
        toolbar.backIconView.setClickable(true);
        // Toolbar should change its drawable
        if ((!drawerEnabled || toolbar.logoView.getVisibility() != View.VISIBLE || toolbar.backIconView.getVisibility() == View.VISIBLE)
                && (drawerEnabled || toolbar.logoView.getVisibility() == View.VISIBLE || toolbar.backIconView.getVisibility() != View.VISIBLE)) {
            // Animation sequence declared. Transition: navigationIcon to backIcon (or vice-versa)
            final AnimatorSet sequentialAnimation = new AnimatorSet();
            // Logo and navigationIcon transition
            final AnimatorSet mainAnimations = new AnimatorSet();
            // This block is reached only when the icons are not already in the target state.
            // Drawer mode means the logo is visible and the back icon hidden; back mode is the
            // reverse. Repeated calls with the same flag do not re-animate.
            mainAnimations.playTogether(ViewAnimations.fadeView(toolbar.logoView, drawerEnabled, 10),
                    ViewAnimations.fadeView(toolbar.navigationIconView, drawerEnabled, 10));
            // backIcon transition
            final ObjectAnimator secondAnimation = ViewAnimations.fadeView(toolbar.backIconView, !drawerEnabled, 10);
            // Animations combination (by sequential order, so it can be reversed)
            if (drawerEnabled) {
                // The outgoing icon fades first and the incoming ones follow, so the two icon sets
                // never show at once.
                sequentialAnimation.playSequentially(secondAnimation, mainAnimations);
            } else {
                sequentialAnimation.playSequentially(mainAnimations, secondAnimation);
            }
            // Start animations after deciding the order
            sequentialAnimation.start();
        }
        // Fade title
        if (toolbar.titleView != null && toolbar.titleView.getVisibility() != View.VISIBLE) {
            // Only a hidden title is faded in, so repeated calls do not restart the fade.
            ViewAnimations.fadeView(toolbar.titleView, true, 50).start();
        }
        // Finally, apply the title to the toolbar
        toolbar.animateTitle(title);
        return toolbar;
    }

    @Override
    public void onBackPressed() {
        synchronized (exitPending) {
            // Double tap to exit
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                // Any queued reset is removed first, so at most one reset is ever pending.
                handler.removeCallbacks(exitResetTask);
                if (exitPending) {
                    // This is the second press within 2000 ms of the first, so exitPending is
                    // still true and the press goes through.
                    super.onBackPressed();
                } else {
                    exitPending = true;
                    Toaster.show(this, getString(R.string.common_toast_quit_application));
                    // After 2000 ms exitResetTask clears exitPending, and the next press starts
                    // the double tap over.
                    handler.postDelayed(exitResetTask, 2_000);
                }
            } else {
                // With fragments on the back stack, back pops one instead of exiting. If
                // MobileShare.allowsLandscape is true, the toolbar is first reset to drawer mode
                // with the application name.
                if (MobileShare.allowsLandscape(this)) {
                    configureToolbar(true, true, getString(R.string.application_name));
                }
                super.onBackPressed();
            }
        }
    }

    @Override
    public final void refresh() {
        // Refreshing behaves like a back press: it pops a fragment, or it starts or completes the
        // double-tap exit.
        onBackPressed();
    }
}
