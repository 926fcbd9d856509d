package com.calmetra.mobileshare.ui.main;

/**
 * Marks a view that can be asked to refresh its layout.
 */
public interface Refreshable {
    /**
     * Method where the signal to update the layout will arrive
     */
    void refresh();
}
