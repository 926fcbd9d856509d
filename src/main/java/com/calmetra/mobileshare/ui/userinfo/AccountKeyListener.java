/*
 * Lets the Enter key in the account field start validation.
 */
package com.calmetra.mobileshare.ui.userinfo;

import android.view.KeyEvent;
import android.view.View;

final class AccountKeyListener implements View.OnKeyListener
{
    final UserAccountActivity activity;

    AccountKeyListener(final UserAccountActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Only ACTION_UP counts, so one press validates once; returning false leaves the key to
        // the field.
        if (keyCode == KeyEvent.KEYCODE_ENTER && (event.getAction() == KeyEvent.ACTION_UP)) {
            activity.validateAccount();
        }
        return false;
    }
}
