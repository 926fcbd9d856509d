package com.calmetra.mobileshare.ui.dialog;

/**
 * Holds a dialog instance.
 *
 */
final class AlertDialogHolder {

    /**
     * Static {@link AlertDialogFragment} instance.
     */
    static AlertDialogFragment dialog = new AlertDialogFragment();

    /**
     * Constructor.
     */
    private AlertDialogHolder() {
    }
}
