/*
 * Loads contacts through AccountValidator.getContacts on the AsyncTask worker thread. Then, on the
 * main thread, it either starts a sync with them or skips straight to the home step.
 */
package com.calmetra.mobileshare.ui.init;

import android.os.AsyncTask;

import com.calmetra.mobilesharelib.manager.AccountValidator;

import java.util.Map;

final class ContactsFetchTask extends AsyncTask
{
    @Override
    protected final Object doInBackground(Object params[])
    {
        return AccountValidator.getContacts();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        Map map = (Map)result;
        // A null map and an empty map are handled alike: with nothing to sync, continueToHome
        // runs.
        if(map != null && !map.isEmpty())
            activity.syncContacts(map);
        else
            activity.continueToHome();
    }

    private ContactsFetchTask(SplashScreenActivity activity)
    {
        this.activity = activity;
    }

    ContactsFetchTask(SplashScreenActivity activity, byte unused)
    {
        this(activity);
    }

    final SplashScreenActivity activity;
}
