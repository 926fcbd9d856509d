/*
 * Runs AccountValidator.checkConfig on the AsyncTask worker thread and passes the outcome to the
 * activity's accessContacts on the main thread.
 */
package com.calmetra.mobileshare.ui.init;

import android.os.AsyncTask;

import com.calmetra.mobilesharelib.manager.AccountValidator;

final class ConfigCheckTask extends AsyncTask
{
    @Override
    protected final Object doInBackground(Object params[])
    {
        return AccountValidator.checkConfig();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        Boolean valid = (Boolean)result;
        // Only an explicit TRUE passes true; null and FALSE both pass false.
        if(valid != null && valid.booleanValue())
            activity.accessContacts(true);
        else
            activity.accessContacts(false);
    }

    private ConfigCheckTask(SplashScreenActivity activity)
    {
        this.activity = activity;
    }

    ConfigCheckTask(SplashScreenActivity activity, byte unused)
    {
        this(activity);
    }

    final SplashScreenActivity activity;
}
