package com.calmetra.mobileshare.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Class used for App for Toast management
 *
 */
public final class Toaster {

    /**
     * At most one toast is tracked at a time. Access goes through synchronized methods, except in
     * ToastCancelTask.
     */
    static Toast currentToast;

    private static synchronized void cancelCurrent() {
        if (currentToast != null) {
            currentToast.cancel();
        }
    }

    public static void show(Context context, String stringToShow) {
        // 2000 is passed straight through as the Toast duration.
        showWithDuration(context, stringToShow, 2000);
    }

    /**
     * Shows a {@link android.widget.Toast} with the string to show, for the specified duration
     *
     * @param context      context reference
     * @param stringToShow string to show inside the {@link android.widget.Toast}
     * @param duration     Time to set with which the message will be visible.
     */
    public static synchronized void showWithDuration(Context context, String stringToShow, int duration) {
        if (context == null) {
            return;
        }

        // Cancels any shown toast so a new one replaces it instead of queuing.
        cancelCurrent();

        currentToast = Toast.makeText(context, stringToShow, duration);
        if (currentToast != null) {
            currentToast.setGravity(Gravity.CENTER, 0, 0);
            currentToast.show();
        }
    }

    public static synchronized void dismissCurrent() {
        if (currentToast != null) {
            final View textView = currentToast.getView();

            if (textView != null) {
                // A toast that is not on screen is cancelled at once. A visible one is cancelled
                // from the view's message queue.
                if (textView.getWindowVisibility() != View.VISIBLE) {
                    currentToast.cancel();
                    currentToast = null;
                } else {
                    textView.post(new ToastCancelTask());
                }
            }
        }
    }
}
