/*
 * Shows the activity's current errorMessage as a toast; the text is read when the runnable runs,
 * not when it is created.
 */
package com.calmetra.mobileshare.ui.share;

import com.calmetra.mobileshare.ui.dialog.Toaster;

final class ToastRunnable implements Runnable {
    final ShareActivity activity;

    ToastRunnable(final ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Toaster.showWithDuration(this.activity.getApplicationContext(), this.activity.errorMessage, 0);
    }
}
