package com.calmetra.mobileshare.ui.userinfo;

import com.calmetra.mobilesharelib.manager.checkaccount.AbstractCheckAccountServiceReceiver;
import com.calmetra.mobilesharelib.util.ActivityTracker;

/**
 * Broadcast receiver used to receive a new check account status message broadcasted by the application
 * so the users interface can be updated with that information.
 */
final class CheckAccountReceiver extends AbstractCheckAccountServiceReceiver {
    /** User info fragment. */
    final UserInfoFragment fragment;

    /**
     * Constructor.
     * 
     * @param userInfoFragment User info fragment
     */
    CheckAccountReceiver(final UserInfoFragment userInfoFragment) {
        super();
        this.fragment = userInfoFragment;
    }

    @Override
    public final void onCheckAccountStatus() {
        // Status broadcasts that arrive while the app is in the background are dropped, not
        // queued, so the account state is not refreshed for them.
        if (ActivityTracker.isInForeground()) {
            this.fragment.updateAccountState();
        }
    }
}
