/*
 * Handles a successful config request by moving start-up on to fetchTerms. The response object
 * itself is not read; the config name and version are read from ServiceConfig instead.
 */
package com.calmetra.mobileshare.ui.init;

import com.android.volley.Response;
import com.calmetra.mobilesharelib.manager.ServiceConfig;

final class ConfigSuccessListener implements Response.Listener
{
    final long startTime;

    ConfigSuccessListener(SplashScreenActivity activity, long startTime)
    {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public final void onResponse(Object response)
    {
        (new Object[3])[0] = Long.valueOf(System.currentTimeMillis() - startTime);
        (new Object[3])[1] = ServiceConfig.getConfigName();
        (new Object[3])[2] = ServiceConfig.getConfigVersion();
        activity.fetchTerms();
    }

    final SplashScreenActivity activity;
}
