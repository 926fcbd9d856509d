/*
 * Every public show variant ends in the private show, which replaces the showing dialog, stores
 * the ResultCallback in the static callback field and adds the fragment under the tag
 * AppAlertDialog; every dismiss variant reaches dismiss. All state is static: the callback here,
 * the current fragment in AlertDialogHolder.dialog, and the picked position on ButtonPressed.ITEM.
 */
package com.calmetra.mobileshare.ui.dialog;

import android.support.v4.app.FragmentManager;

/**
 * Shows one alert dialog at a time and reports the button pressed to its {@link ResultCallback}.
 */
public final class AppAlertDialog {

    /**
     * Buttons a dialog reports; ITEM carries the position picked in a list dialog.
     */
    public enum ButtonPressed {
        OK, CANCEL, BACK, ITEM;

        /**
         * The position lives on the enum constant itself, so every dialog shares it; it is -1
         * until the first pick and then keeps the last picked position.
         */
        int position = -1;

        public int getPosition() {
            return position;
        }
    }

    /**
     * Callback of the dialog showing now.
     */
    public static ResultCallback callback;

    private AppAlertDialog() {
    }

    public static void show(FragmentManager fm, String title, String message, boolean usePositiveButton,
                            boolean useNegativeButton, String positiveButtonText, String negativeButtonText,
                            ResultCallback resultCallback) {
        // Builds a message dialog; the flags choose which of the two buttons appear.
        show(fm, AlertDialogFragment.newMessageDialog(title, message, usePositiveButton, useNegativeButton,
                positiveButtonText, negativeButtonText), resultCallback);
    }

    public static void showMessage(FragmentManager fm, String title, String message, boolean usePositiveButton,
                                   boolean useNegativeButton, String positiveButtonText, String negativeButtonText,
                                   ResultCallback resultCallback) {
        show(fm, title, message, usePositiveButton, useNegativeButton, positiveButtonText, negativeButtonText, resultCallback);
    }

    public static void showDialog(FragmentManager fm, String title, String message, boolean usePositiveButton,
                                  boolean useNegativeButton, String positiveButtonText, String negativeButtonText,
                                  ResultCallback resultCallback) {
        show(fm, title, message, usePositiveButton, useNegativeButton, positiveButtonText, negativeButtonText, resultCallback);
    }

    public static void show(FragmentManager fm, String title, String message, ResultCallback resultCallback) {
        // Shows only the positive button and passes null for both button texts.
        show(fm, title, message, true, false, null, null, resultCallback);
    }

    public static void showAlert(FragmentManager fm, String title, String message, ResultCallback resultCallback) {
        show(fm, title, message, resultCallback);
    }

    public static void show(FragmentManager fm, String title, String message) {
        // Shows the same dialog with no callback, so any press goes unreported.
        show(fm, title, message, null);
    }

    public static void showError(FragmentManager fm, String title, String message) {
        show(fm, title, message, null);
    }

    public static void show(FragmentManager fm, String title, String[] items, ResultCallback resultCallback) {
        // Builds a list dialog; a pick is reported through onItemSelected.
        show(fm, AlertDialogFragment.newItemsDialog(title, items), resultCallback);
    }

    private static void show(FragmentManager fm, AlertDialogFragment dialog, ResultCallback resultCallback) {
        // With no FragmentManager, nothing is shown and both the previous dialog and the previous
        // callback stay as they were.
        if (fm == null) {
            return;
        }
        // The dialog showing before is replaced by this one.
        dismiss();
        // The callback is stored before the fragment is added, so the new dialog's buttons report
        // to it and not to the previous caller.
        callback = resultCallback;
        AlertDialogHolder.dialog = dialog;
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state.
        fm.beginTransaction().add(dialog, "AppAlertDialog").commitAllowingStateLoss();
    }

    /**
     * Dismisses the dialog showing, if any; the callback stays for the button being reported.
     */
    public static void dismiss() {
        // A fragment with no FragmentManager is not attached, so there is nothing to dismiss.
        if (AlertDialogHolder.dialog.getFragmentManager() != null) {
            AlertDialogHolder.dialog.dismissAllowingStateLoss();
        }
    }

    public static void dismissCurrent() {
        dismiss();
    }

    public static void dismissAll() {
        dismiss();
    }

    public static void dismissDialog() {
        dismiss();
    }

    /**
     * A list item was picked: the dialog closes and reports ITEM with the position.
     */
    static void onItemSelected(int which) {
        // The position is stored before the callback runs, so the callback can read it with
        // getPosition.
        ButtonPressed.ITEM.position = which;
        dismiss();
        if (callback != null) {
            callback.onResult(ButtonPressed.ITEM);
        }
    }
}
