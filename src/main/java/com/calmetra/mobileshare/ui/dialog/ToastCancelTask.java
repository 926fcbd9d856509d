package com.calmetra.mobileshare.ui.dialog;

/**
 * Reads Toaster.currentToast when it runs, not when it is posted. It then always clears the field.
 */
final class ToastCancelTask implements Runnable {

    ToastCancelTask() {
    }

    @Override
    public final void run() {
        if (Toaster.currentToast != null) {
            Toaster.currentToast.cancel();
        }
        Toaster.currentToast = null;
    }
}
