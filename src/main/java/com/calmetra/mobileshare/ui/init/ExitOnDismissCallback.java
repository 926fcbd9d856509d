/*
 * Closes the splash activity whatever result object the dialog passes in; that value is never
 * read.
 */
package com.calmetra.mobileshare.ui.init;

import com.calmetra.mobileshare.ui.dialog.ResultCallback;

final class ExitOnDismissCallback extends ResultCallback
{
    final SplashScreenActivity activity;

    ExitOnDismissCallback(SplashScreenActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result)
    {
        activity.finish();
    }
}
