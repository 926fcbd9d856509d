/*
 * Builds alert dialogs whose content travels in the fragment's argument Bundle: two static
 * factories fill the Bundle under string keys, and onCreateDialog reads the same keys back to
 * configure an AlertDialog.Builder. Button, list and back-key events go to separate listener
 * objects that report through AppAlertDialog. Every dismissal calls onCancel on the shared
 * AppAlertDialog.callback. Keys must match exactly between the factories and onCreateDialog,
 * because a missing key reads back as null, false or 0.
 */
package com.calmetra.mobileshare.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import pt.vodafone.liveontv.R;

/**
 * Fragment for alerts dialogs.
 *
 */
public final class AlertDialogFragment extends BaseDialogFragment {

    /**
     * Empty constructor.
     */
    public AlertDialogFragment() {
    }

    /**
     * Builds an alert with a simple message, Ok button or Ok/Cancel buttons.
     *
     * @param title                 String title.
     * @param message               String message.
     * @param usePositiveButton     Flag for Ok button.
     * @param useNegativeButton     Flag for Cancel button.
     * @param positiveButtonText    Text for button.
     * @param negativeButtonText    Text for button.
     */
    static AlertDialogFragment newMessageDialog(String title, String message, boolean usePositiveButton,
                                                boolean useNegativeButton, String positiveButtonText,
                                                String negativeButtonText) {
        // onCreateDialog reads every value from the Bundle passed to setArguments, so each key
        // written here must match the string read there.
        AlertDialogFragment dialog = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        // -1 is the value onCreateDialog tests before calling setIcon; a key that was never
        // written would read back as 0 instead.
        args.putInt("icon", -1); // no icon
        args.putBoolean("usePositiveButton", usePositiveButton);
        args.putBoolean("useNegativeButton", useNegativeButton);
        args.putString("positiveButtonText", positiveButtonText);
        args.putString("negativeButtonText", negativeButtonText);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Builds an alert with a list of items.
     *
     * @param items String array of items.
     */
    static AlertDialogFragment newItemsDialog(String title, String[] items) {
        // No message or button keys are written. onCreateDialog therefore gets a null message and
        // false for both button flags, giving a dialog with only the title and the list.
        AlertDialogFragment dialog = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("icon", -1); // no icon
        // The String array is stored as a Serializable and cast back to String[] in
        // onCreateDialog.
        args.putSerializable("items", items);
        // False sends onCreateDialog to setItems rather than setSingleChoiceItems; in
        // single-choice mode, -1 would leave no row checked.
        args.putBoolean("useRadioButtons", false);
        args.putInt("selectedRadioButton", -1);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        // getArguments() must be non-null, so the dialog has to be made through one of the two
        // factories.
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        int icon = getArguments().getInt("icon");
        boolean usePositiveButton = getArguments().getBoolean("usePositiveButton");
        boolean useNegativeButton = getArguments().getBoolean("useNegativeButton");
        String positiveButtonText = getArguments().getString("positiveButtonText");
        String negativeButtonText = getArguments().getString("negativeButtonText");
        // This is null for message dialogs, which never write an items key.
        String[] items = (String[]) getArguments().getSerializable("items");
        boolean isRadio = getArguments().getBoolean("useRadioButtons");
        int radioPressed = getArguments().getInt("selectedRadioButton");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(title);

        builder.setMessage(message);
        // Because the dialog is not cancelable, the default back handling does not close it;
        // BackKeyListener handles the back key instead.
        builder.setCancelable(false);

        if (icon != -1) {
            builder.setIcon(icon);
        }

        if (usePositiveButton) {
            // A null text, as when the caller passes none, falls back to the shared Ok string
            // resource.
            if (positiveButtonText == null) {
                positiveButtonText = getString(R.string.common_alert_button_ok);
            }
            builder.setPositiveButton(positiveButtonText, new PositiveClickListener(this));
        }

        if (useNegativeButton) {
            // Same fallback as the positive button, using the Cancel string resource.
            if (negativeButtonText == null) {
                negativeButtonText = getString(R.string.common_alert_button_cancel);
            }
            builder.setNegativeButton(negativeButtonText, new NegativeClickListener(this));
        }

        // A list is only added when items were supplied; otherwise the dialog shows the message
        // and any buttons.
        if (items == null) {
            // message or positive button
        } else {
            if (isRadio) {
                // radioPressed sets the row checked at start. AlertDialog does not close on a
                // single-choice tap, so the dialog stays open after RadioItemClickListener
                // forwards the index.
                builder.setSingleChoiceItems(items, radioPressed, new RadioItemClickListener(this));
            } else {
                // AlertDialog closes a plain list after a row is tapped, once ItemClickListener
                // has forwarded the index.
                builder.setItems(items, new ItemClickListener(this));
            }
        }

        // listen back key as cancel
        builder.setOnKeyListener(new BackKeyListener(this));

        return builder.create();
    }

    /**
     * This runs on every dismissal, whatever the cause, so onCancel alone does not tell the
     * callback which button, if any, was pressed.
     */
    @Override
    public final void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // callback is a static field shared by all these dialogs; when it is null, no one is
        // notified.
        if (AppAlertDialog.callback != null) {
            AppAlertDialog.callback.onCancel();
        }
    }
}
