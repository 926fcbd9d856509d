/*
 * Handles the two buttons of the terms screen on the splash activity, telling them apart by view
 * id.
 */
package com.calmetra.mobileshare.ui.init;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;
import com.calmetra.mobilesharelib.util.Preferences;

import pt.vodafone.liveontv.R;

final class TermsButtonClickListener implements View.OnClickListener {
    final SplashScreenActivity activity;

    TermsButtonClickListener(SplashScreenActivity splashActivity) {
        super();
        activity=splashActivity;
    }

    @Override
    public final void onClick(View view) {
        switch(view.getId()) {
            case R.id.tv_reject:
                Context context = activity.getApplicationContext();
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                if(context != null) {
                    // Rejecting only shows an informational message; the terms stay visible and
                    // the startup flow does not move on until the user accepts.
                    AppAlertDialog.showMessage(fragmentManager, context.getString(R.string.sidebar_title_terms), context.getString(R.string.terms_text_rejected_terms), true, false, null, null, null);
                }
                break;
            case R.id.tv_accept:
                // Accepting hides the terms and stores the acceptance, so showTermsIfNeeded skips
                // them on later launches. The flow then continues with fetchHelp.
                activity.hideTerms();
                Preferences.setBoolean("key_checked_terms", true);
                activity.fetchHelp();
            default:
        }
    }
}
