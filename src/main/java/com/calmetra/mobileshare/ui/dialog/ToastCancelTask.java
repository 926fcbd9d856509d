package com.calmetra.mobileshare.ui.dialog;

/**
 * Records Toaster.currentToast when it is posted and acts only if that toast is still current when it runs. It then clears the field.
 */
final class ToastCancelTask implements Runnable {

    private final Object postedToast;

    ToastCancelTask() {
        postedToast = Toaster.currentToast;
    }

    @Override
    public final void run() {
        if (Toaster.currentToast != postedToast) {
            return;
        }
        if (Toaster.currentToast != null) {
            Toaster.currentToast.cancel();
        }
        Toaster.currentToast = null;
    }
}
