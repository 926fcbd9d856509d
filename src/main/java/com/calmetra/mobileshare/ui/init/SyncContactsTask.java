package com.calmetra.mobileshare.ui.init;

import android.os.AsyncTask;

import com.calmetra.mobilesharelib.manager.AccountValidator;

import java.util.Map;

/**
 * Validates accounts from the contacts map in the background, then continues to continueToHome
 * on the main thread.
 */
final class SyncContactsTask extends AsyncTask {
    final SplashScreenActivity activity;

    private SyncContactsTask(SplashScreenActivity splashActivity) {
        activity = splashActivity;
    }

    SyncContactsTask(SplashScreenActivity splashActivity, byte marker) {
        this(splashActivity);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // execute must be given the map as its first argument.
        AccountValidator.validate(((Map[])params)[0]);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        activity.continueToHome();
    }
}
