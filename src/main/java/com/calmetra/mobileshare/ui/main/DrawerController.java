package com.calmetra.mobileshare.ui.main;

/**
 * Interface that defines operations concerning the application's side panel.
 */
public interface DrawerController {

    /**
     * MainActivity calls this on the menu key and ignores it until its drawer views exist.
     */
    void openSidebar();

    /**
     * @param restoreTitle whether the saved toolbar title may be restored afterwards
     */
    void closeSidebar(boolean restoreTitle);

    /**
     * Check if the side menu is currently opened or not
     *
     * @return true if is opened
     */
    boolean isSidebarOpen();
}
