package com.calmetra.mobileshare.ui.components;

import android.view.View;

/**
 * Toolbar Back Click Listener
 * Listener to manage click events on the Toolbar back button
 */
final class ToolbarBackClickListener implements View.OnClickListener {

    final CustomToolbar toolbar;

    ToolbarBackClickListener(CustomToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final void onClick (View view) {
        // With no Refreshable the back icon does nothing. Otherwise each click calls refresh once.
        if (toolbar.callback != null)
            toolbar.callback.refresh();
    }
}
