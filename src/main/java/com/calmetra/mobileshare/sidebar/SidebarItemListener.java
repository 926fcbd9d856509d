package com.calmetra.mobileshare.sidebar;

/**
 * Interface to interact with sidebar items.
 */
public interface SidebarItemListener {

    /**
     * Called when user clicks on a sidebar item.
     *
     * @param position Position of the sidebar item in the list.
     */
    void onEntryClick(int position);
}
