/*
 * Hides the info popup text with GONE, so it takes no layout space; nothing happens when the view
 * is null.
 */
package com.calmetra.mobileshare.ui.share;

import android.view.View;

final class HideViewRunnable implements Runnable {
    final ShareActivity activity;

    HideViewRunnable(final ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.infoPopupText != null) {
            this.activity.infoPopupText.setVisibility(View.GONE);
        }
    }
}
