/*
 * Checks for an app update, reporting an AppUpdate or a Volley error to the given listeners.
 */
package com.calmetra.mobilesharelib.api;

import com.android.volley.Response;
import com.calmetra.mobilesharelib.model.AppUpdate;

public interface AppUpdateService {

    void checkForUpdate(Response.Listener<AppUpdate> listener, Response.ErrorListener errorListener);
}
