package com.calmetra.mobileshare.ui.main;

import android.view.View;

import com.calmetra.mobileshare.ui.userinfo.UserInfoFragment;
import com.calmetra.mobilesharelib.util.Preferences;

import pt.vodafone.liveontv.R;

/**
 * Listener notified when the user info area is clicked
 */
final class UserAreaClickListener implements View.OnClickListener {
    /**
     * {@code SidebarFragment} instance
     */
    final SidebarFragment sidebar;

    /**
     * {@code UserAreaClickListener} constructor.
     *
     * @param sidebar {@code SidebarFragment} instance
     */
    UserAreaClickListener(final SidebarFragment sidebar) {
        this.sidebar = sidebar;
    }

    @Override
    public final void onClick(final View view) {
        // Only reacts to rl_user_area, the view SidebarFragment registers it on.
        switch (view.getId()) {
            case R.id.rl_user_area:
                // no sidebar entry is selected
                Preferences.setInt("key_sidebar_selected_pos", -1);
                // Requires onCreateView to have created the adapter.
                sidebar.sidebarAdapter.notifyDataSetChanged();
                // Same pattern as the entry listener: replace with closeSidebar(false) when no user
                // info fragment is found, otherwise closeSidebar(true).
                if (sidebar.findFragment(UserInfoFragment.class.getCanonicalName()) == null) {
                    sidebar.drawerController.closeSidebar(false);
                    sidebar.replaceFragment(new UserInfoFragment(), false);
                } else {
                    sidebar.drawerController.closeSidebar(true);
                }
                break;
            default:
                break;
        }
    }
}
