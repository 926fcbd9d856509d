/*
 * Handles the button of the pairing dialog that holds a text input, passing the typed text to the
 * activity for pairing.
 */
package com.calmetra.mobileshare.ui.share.localplay;

import android.content.DialogInterface;
import android.widget.EditText;

final class LocalShareNameDialogListener implements DialogInterface.OnClickListener
{
    final LocalShareActivity activity;
    final EditText input;

    LocalShareNameDialogListener(final LocalShareActivity activity, final EditText input)
    {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
        // The text is passed exactly as typed, untrimmed and possibly empty.
        activity.pairWithKey(input.getText().toString());
    }
}
