package com.calmetra.mobileshare.ui.abstracts;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.calmetra.mobileshare.ui.components.CustomToolbar;
import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;
import com.calmetra.mobileshare.ui.dialog.Toaster;
import com.calmetra.mobileshare.ui.main.MainActivity;
import com.calmetra.mobileshare.utils.AndroidUtils;
import com.calmetra.mobilesharelib.api.AnalyticsService;
import com.calmetra.mobilesharelib.api.Services;

import pt.vodafone.liveontv.R;

/**
 * Represents an abstract fragment with handler helpers and toolbar configuration.
 */
public abstract class AbstractFragment extends Fragment {

    /**
     * Analytics service.
     */
    public final AnalyticsService services = Services.analytics();
    /**
     * Handler to post operations to the UI thread
     */
    protected Handler handler = new Handler();

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is obtained again on every resume, so it is configured again whenever the
        // fragment returns, for example after a back-stack pop.
        obtainToolbar();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppAlertDialog.dismissCurrent();
        Toaster.dismissCurrent();
        // A fragment being replaced leaves the queue alone: the one replacing it is already resumed
        // and has sent its requests.
        if (!isRemoving()) {
            Services.cancelAllRequests();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // From here on, postToHandler and removeFromHandler do nothing.
            handler = null;
        }
    }

    /**
     * Configures the toolbar title based on the title sent by parameter
     *
     * @param title The title to be displayed on the toolbar
     */
    public final CustomToolbar configureToolbarWithTitle(final String title) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        } else {
            // While MainActivity's sidebar is open and unlocked, the sidebar default title
            // replaces the given title.
            return configureToolbar(true, true, (activity instanceof MainActivity && ((MainActivity) activity).isSidebarOpen() &&
                    ((MainActivity) activity).drawerLayout.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_UNLOCKED) ?
                    getString(R.string.sidebar_default_title) : title);
        }
    }

    /**
     * Obtains the corresponding {@link CustomToolbar}
     *
     * @return the {@link CustomToolbar} to be configured
     */
    protected abstract CustomToolbar obtainToolbar();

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
        final FragmentActivity activity = getActivity();
        // Returns null when the fragment is detached or its activity is not an
        // AbstractActionBarActivity; the toolbar is then left untouched.
        return (activity == null || !(activity instanceof AbstractActionBarActivity)) ? null
                : ((AbstractActionBarActivity) activity).configureToolbar(displayLogoIcon, drawerEnabled, title);
    }

    /**
     * Replaces the currently visible fragment with the given one.
     *
     * @param newFragment    Fragment that will be added.
     * @param addToBackStack boolean value that indicates if we must add this fragment to back stack. If true,
     *                       this replace operation should be reverted when user hits the back button in its device.
     */
    public final void replaceFragment(final Fragment newFragment, final boolean addToBackStack) {
        final FragmentActivity activity = getActivity();
        // Does nothing unless the host is a MainActivity, whose manager owns fl_content_frame
        // here.
        if (activity == null || !(activity instanceof MainActivity)) {
            return;
        }
        AndroidUtils.hideKeyboard((MainActivity) activity);
        // The canonical class name serves as both the fragment tag and the back-stack name, so
        // instances of one class share a tag. Anonymous classes have no canonical name and get a
        // null tag.
        final String tag = newFragment.getClass().getCanonicalName();
        final FragmentTransaction fragmentTransaction = ((MainActivity) activity).getSupportFragmentManager().beginTransaction();
        // Using custom animations
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fl_content_frame, newFragment, tag);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(tag);
        }
        // Committing allowing state loss avoids an exception after onSaveInstanceState, but the
        // change can be lost if the state is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Handler wrapper for posting a runnable for UI thread delayed (500 ms).
     *
     * @param runnable Runnable to post.
     */
    public final void postToHandler(final Runnable runnable) {
        if (handler != null) {
            // Always delays by 500 ms, unlike AbstractActivity.postOnHandler. The runnable is
            // dropped after onDestroy.
            handler.postDelayed(runnable, 500);
        }
    }

    /**
     * Handler wrapper for cancelling a runnable for UI thread.
     *
     * @param runnable Runnable to remove
     */
    public final void removeFromHandler(final Runnable runnable) {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Pops the current fragment back stack.
     */
    public final void goBack() {
        // getFragmentManager returns null while the fragment is not attached, and then this does
        // nothing.
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Tries to find a fragment in this activity.
     *
     * @param tag Fragment tag.
     * @return the fragment if this activity has such fragment. Returns null otherwise.
     */
    public final Fragment findFragment(final String tag) {
        final FragmentManager fragmentManager = getFragmentManager();
        // Searches the manager this fragment belongs to, not its child manager; returns null when
        // the fragment is detached.
        return (fragmentManager == null) ? null : fragmentManager.findFragmentByTag(tag);
    }
}
