/*
 * Hides the account field's placeholder while the field has focus and restores the email
 * placeholder string when focus leaves.
 */
package com.calmetra.mobileshare.ui.userinfo;

import android.view.View;

import pt.vodafone.liveontv.R;

final class AccountFocusListener implements View.OnFocusChangeListener
{
    final UserAccountActivity activity;

    AccountFocusListener(final UserAccountActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFocusChange( View v, boolean hasFocus )
    {
        // Only the account field is handled; focus changes on any other view fall to the default
        // case and do nothing.
        switch ( v.getId() ) {
            case R.id.et_account:
                if ( hasFocus ) {
                    activity.accountInput.setHint( null );
                } else {
                    activity.accountInput.setHint(activity.getString(R.string.user_account_placeholder_email));
                }
                break;
            default:
                break;
        }
    }
}
