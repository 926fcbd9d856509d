package com.calmetra.mobileshare.ui.components;

import android.view.ViewTreeObserver;

/**
 * Toolbar Global Layout Listener
 * Listener callback to fire the code after layout is complete
 */
final class ToolbarGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CustomToolbar toolbar;

    ToolbarGlobalLayoutListener(CustomToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final void onGlobalLayout () {
        // Integer third of the width, e.g. 100 px gives 33. The listener is removed after its
        // first call, so later size changes keep this value.
        toolbar.translationOffset = toolbar.navigationIconView.getWidth() / 3;
        // Remove the observer
        toolbar.navigationIconView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
