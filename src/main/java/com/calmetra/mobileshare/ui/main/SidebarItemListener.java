/*
 * Handles taps on sidebar entries: the tapped position is stored under key_sidebar_selected_pos,
 * the adapter is redrawn so the selection shows, and for positions 0 to 3 the matching fragment is
 * either loaded or, if already found by its canonical class name tag, the drawer is just closed.
 * Closing with false when a new fragment is loaded stops the drawer's settle step from animating
 * the old saved title over the new screen; closing with true lets that title come back when the
 * screen has not changed.
 */
package com.calmetra.mobileshare.ui.main;

import com.calmetra.mobileshare.ui.contacts.ContactsFragment;
import com.calmetra.mobileshare.ui.help.HelpFragment;
import com.calmetra.mobileshare.ui.history.HistoryFragment;
import com.calmetra.mobileshare.ui.terms.TermsAndConditionsFragment;
import com.calmetra.mobilesharelib.util.Preferences;

/**
 * Listener notified when a sidebar item is clicked
 */
final class SidebarItemListener implements com.calmetra.mobileshare.sidebar.SidebarItemListener {
    /**
     * {@code SidebarFragment} instance
     */
    final SidebarFragment sidebar;

    /**
     * {@code SidebarItemListener} constructor.
     *
     * @param sidebar {@code SidebarFragment} instance
     */
    SidebarItemListener(final SidebarFragment sidebar) {
        this.sidebar = sidebar;
    }

    @Override
    public final void onEntryClick(final int position) {
        // Stored before the redraw so the adapter reads the new position when it rebinds its rows.
        Preferences.setInt("key_sidebar_selected_pos", position);
        // notify the change so that the selected view is drawn
        if (sidebar.sidebarAdapter != null) {
            sidebar.sidebarAdapter.notifyDataSetChanged();
        }
        // now take the corresponding action
        switch (position) {
            case 0:
                // 'Contacts' was clicked
                if (sidebar.findFragment(ContactsFragment.class.getCanonicalName()) == null) {
                    // Loading a new screen, so the title saved before opening must not be
                    // restored.
                    sidebar.drawerController.closeSidebar(false);
                    sidebar.replaceFragment(new ContactsFragment(), false);
                } else {
                    // Already showing, so the saved title is still the right one and may be
                    // restored.
                    sidebar.drawerController.closeSidebar(true);
                }
                break;
            case 1:
                // 'Sent files' was clicked
                if (sidebar.findFragment(HistoryFragment.class.getCanonicalName()) == null) {
                    sidebar.drawerController.closeSidebar(false);
                    sidebar.replaceFragment(new HistoryFragment(), false);
                } else {
                    sidebar.drawerController.closeSidebar(true);
                }
                break;
            case 2:
                // 'Terms and Conditions' was clicked
                if (sidebar.findFragment(TermsAndConditionsFragment.class.getCanonicalName()) == null) {
                    sidebar.drawerController.closeSidebar(false);
                    sidebar.replaceFragment(new TermsAndConditionsFragment(), false);
                } else {
                    sidebar.drawerController.closeSidebar(true);
                }
                break;
            case 3:
                // 'Help' was clicked
                if (sidebar.findFragment(HelpFragment.class.getCanonicalName()) == null) {
                    sidebar.drawerController.closeSidebar(false);
                    sidebar.replaceFragment(new HelpFragment(), false);
                } else {
                    sidebar.drawerController.closeSidebar(true);
                }
                break;
            // Any other position is only stored and highlighted; the drawer stays open and no
            // fragment changes.
            default:
                break;
        }
    }
}
