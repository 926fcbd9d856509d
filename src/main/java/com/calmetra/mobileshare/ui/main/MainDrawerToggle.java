/*
 * Keeps MainActivity's toolbar, search item and content in step with the sidebar drawer by reading
 * and writing MainActivity's package-visible fields, so the toolbar title logic depends on
 * MainActivity's closeSidebar setting titleRestorable before the drawer moves. When the drawer
 * starts settling, the current title is saved into pendingTitle and the sidebar title shown if the
 * drawer is on its way open; if it is on its way closed, the saved title is animated back unless
 * closeSidebar(false) asked otherwise.
 */
package com.calmetra.mobileshare.ui.main;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import com.calmetra.mobileshare.ui.components.CustomToolbar;
import com.calmetra.mobileshare.utils.AndroidUtils;

import pt.vodafone.liveontv.R;

/**
 * {@code MainActivity}'s drawer toggle
 */
final class MainDrawerToggle extends ActionBarDrawerToggle {
    /**
     * {@code MainActivity} instance
     */
    final MainActivity mainActivity;

    /**
     * {@code MainDrawerToggle} constructor.
     *
     * @param mainActivity {@code MainActivity} instance
     * @param activity     Activity instance
     * @param drawer       Drawer instance
     */
    MainDrawerToggle(final MainActivity mainActivity, final Activity activity, final DrawerLayout drawer) {
        // The same string is used for both the open and the close accessibility descriptions.
        super(activity, drawer, R.string.application_name, R.string.application_name);
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
        // Passing 0 instead of slideOffset keeps the toggle's own indicator in its closed form;
        // the navigation icon is animated by the custom toolbar when the drawer settles.
        super.onDrawerSlide(drawerView, /* 0 */0);
        // hide the search item while the sidebar is visible
        final DrawerLayout drawerLayout = mainActivity.mainDrawerLayout;
        // isDrawerVisible is true as soon as any part of the sidebar shows, so the search item
        // hides on the first pixel of a slide and returns only once the sidebar is fully hidden.
        final boolean isDrawerOpen = drawerLayout.isDrawerVisible(mainActivity.sidebarFrame);
        if (mainActivity.searchItem != null) {
            mainActivity.searchItem.setVisible(!isDrawerOpen);
        }
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        if (mainActivity.searchItem != null) {
            mainActivity.searchItem.setVisible(false);
        }

        // hide the soft keyboard
        AndroidUtils.hideKeyboard(mainActivity);

        // contentFragment is only set when the contacts fragment was loaded at start, so it is
        // null when the activity opened on the history fragment.
        if (mainActivity.contentFragment != null) {
            mainActivity.contentFragment.dismissUndoBar();
        }
    }

    @Override
    public final void onDrawerClosed(View drawerView) {

        if (mainActivity.searchItem != null) {
            mainActivity.searchItem.setVisible(true);
        }

        // hide the soft keyboard
        AndroidUtils.hideKeyboard(mainActivity);
    }

    @Override
    public final void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);
        mainActivity.drawerState = newState;
        // While settling, isSidebarOpen still reports the state the drawer is leaving: true means
        // it is closing, false means it is opening.
        if (newState == DrawerLayout.STATE_SETTLING) {
            // our drawer is going to open/close
            if (mainActivity.isSidebarOpen()) {
                if (mainActivity.toolbar != null) {
                    mainActivity.toolbar.animateNavigationIcon(true);
                    // restore the saved title
                    if (mainActivity.titleRestorable) {
                        mainActivity.toolbar.animateTitle(mainActivity.pendingTitle);
                    }
                }
            } else {
                // Reset here so a false from closeSidebar lasts for a single settle.
                mainActivity.titleRestorable = true;
                if (mainActivity.toolbar != null) {
                    mainActivity.toolbar.animateNavigationIcon(false);
                    final CustomToolbar toolbar = mainActivity.toolbar;
                    final CharSequence text;
                    if (toolbar.titleView != null) {
                        text = toolbar.titleView.getText();
                    } else {
                        text = "";
                    }
                    // pendingTitle is never left null; with no title view or no text it becomes an
                    // empty string.
                    mainActivity.pendingTitle = text != null ? text.toString() : "";
                    mainActivity.toolbar.animateTitle(mainActivity.getString(R.string.sidebar_default_title));
                }
            }
        }
    }
}
