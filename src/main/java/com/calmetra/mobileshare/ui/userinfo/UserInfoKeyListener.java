package com.calmetra.mobileshare.ui.userinfo;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener of the user info screen that reacts to the Enter key.
 */
final class UserInfoKeyListener implements View.OnKeyListener {
    /** User info fragment. */
    final UserInfoFragment fragment;

    /**
     * Constructor.
     * 
     * @param userInfoFragment User info fragment
     */
    UserInfoKeyListener(final UserInfoFragment userInfoFragment) {
        this.fragment = userInfoFragment;
    }

    @Override
    public final boolean onKey(final View view, final int keyCode, final KeyEvent event) {
        // Only the key release triggers the call, so one Enter press runs it once instead of on
        // both the down and up events.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
            this.fragment.continueButton.performClick();
        }

        // Returning false leaves the event unconsumed, so the view still gets its default Enter
        // handling.
        return false;
    }
}
