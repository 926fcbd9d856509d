package com.calmetra.mobileshare.ui.components;

import android.view.View;

/**
 * Toolbar Navigation Click Listener
 * Listener to manage click events on the Toolbar logo view
 */
final class ToolbarNavigationClickListener implements View.OnClickListener {

    final CustomToolbar toolbar;

    ToolbarNavigationClickListener(CustomToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final void onClick (View view) {
        // Without a DrawerController, logo clicks do nothing. Otherwise the action depends on
        // isSidebarOpen.
        if (toolbar.navigation != null) {
            if (toolbar.navigation.isSidebarOpen())
                toolbar.navigation.closeSidebar(true);
            else
                toolbar.navigation.openSidebar();
        }
    }
}
