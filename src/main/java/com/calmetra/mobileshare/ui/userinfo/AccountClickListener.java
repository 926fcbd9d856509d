/*
 * Dispatches taps on the account screen: continue validates the typed account, cancel goes on to
 * home, and the info button opens help at the user info section.
 */
package com.calmetra.mobileshare.ui.userinfo;

import android.content.Context;
import android.view.View;

import com.calmetra.mobileshare.utils.IntentFactory;
import com.calmetra.mobilesharelib.manager.ServiceConfig;

import pt.vodafone.liveontv.R;

final class AccountClickListener implements View.OnClickListener
{
    final UserAccountActivity activity;

    AccountClickListener(final UserAccountActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick( View v )
    {
        switch ( v.getId() ) {
            // validate account
            case R.id.tv_continue_button:
                // validateAccount shows progress and moves on to home itself when the account is
                // changed and valid.
                activity.validateAccount();
                break;
            // cancel input account
            case R.id.tv_cancel_button:
                // go to share media activity - if necessary
                activity.continueToHome();
                break;
            // show help
            case R.id.ll_info_button:
                {
                    final Context context = activity.getApplicationContext();
                    // ServiceConfig is initialised before setting the help section, since that
                    // call reads ServiceConfig.serviceProperties.
                    ServiceConfig.ensureServiceProperties();
                    // The section is set before the help activity starts, as it is held in
                    // ServiceConfig and not passed to createHelpIntent, which takes only a
                    // context.
                    ServiceConfig.setHelpSection( ServiceConfig.serviceProperties, "help.opengroup.position.user.info" );
                    activity.startActivity( IntentFactory.createHelpIntent( context ) );
                    break;
                }
        }
    }
}
