/*
 * Help content: the bundled default, the current copy, saving, and an asynchronous fetch reported
 * through Volley listeners.
 */
package com.calmetra.mobilesharelib.api;

import com.android.volley.Response;
import com.calmetra.mobilesharelib.model.Help;

public interface HelpService {

    Help getDefaultHelp();

    Help getHelp();

    boolean saveHelp(Help pHelp);

    void fetchHelp(Response.Listener<Help> listener, Response.ErrorListener errorListener);
}
