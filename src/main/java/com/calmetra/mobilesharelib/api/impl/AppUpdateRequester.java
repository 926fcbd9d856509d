/*
 * Asks the update service whether a newer app version exists by POSTing a fixed XML body to the
 * configured "service.check.app.update" URL and handing the AppUpdateParser result to the caller's
 * listener.
 */
package com.calmetra.mobilesharelib.api.impl;

import com.android.volley.Request;
import com.android.volley.Response;
import com.calmetra.mobilesharelib.ShareResourceIds;
import com.calmetra.mobilesharelib.api.AppUpdateService;
import com.calmetra.mobilesharelib.exception.ParserException;
import com.calmetra.mobilesharelib.manager.AnalyticsManager;
import com.calmetra.mobilesharelib.manager.RequestQueueManager;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.mobilesharelib.model.AppUpdate;
import com.calmetra.mobilesharelib.request.TrackedRequest;
import com.calmetra.mobilesharelib.xmlparser.AppUpdateParser;

/**
 * Implementation of AppUpdateService.
 */
public final class AppUpdateRequester implements AppUpdateService {


	@Override
	public void checkForUpdate(Response.Listener<AppUpdate> responseListener, Response.ErrorListener errorListener) {
		String url = ServiceConfig.getStringProperty(ServiceConfig.defaultProperties, "service.check.app.update");
		try {
			TrackedRequest<AppUpdate> appUpdateRequest = new TrackedRequest<>(
					Request.Method.POST, url, null,"application/xml",
				    "<body><checkUpdate><sid></sid></checkUpdate></body>".getBytes(), new AppUpdateParser(),
				    responseListener, errorListener, AnalyticsManager.getString(ShareResourceIds.analytics_variable_check_for_app_update));

			// Caching is off, so every check reaches the server instead of replaying an earlier
			// answer.
			appUpdateRequest.setShouldCache(false);
			RequestQueueManager.addRequest(url, appUpdateRequest);
		} catch (ParserException e) {
			// A ParserException while building the request is reported as a null error, so error
			// listeners must accept null.
			errorListener.onErrorResponse(null);
		}
	}

}
