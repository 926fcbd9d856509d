/*
 * Moves the splash activity on to continueToHome whatever result the dialog passes in; that value
 * is never read.
 */
package com.calmetra.mobileshare.ui.init;

import com.calmetra.mobileshare.ui.dialog.ResultCallback;

final class RetryCallback extends ResultCallback
{
    final SplashScreenActivity activity;

    RetryCallback(SplashScreenActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result)
    {
        activity.continueToHome();
    }
}
