/*
 * Fetches help content from the configured "service.url.help" URL, stores and reloads it through
 * the ".help.dat" file, and can fall back to a help XML bundled in the app assets. Network results
 * arrive through the listeners, while the stored and bundled versions are read synchronously.
 */
package com.calmetra.mobilesharelib.api.impl;

import com.android.volley.Response;
import com.calmetra.mobilesharelib.AppInitializer;
import com.calmetra.mobilesharelib.exception.ParserException;
import com.calmetra.mobilesharelib.manager.RequestQueueManager;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.mobilesharelib.model.Help;
import com.calmetra.mobilesharelib.request.HelpRequest;
import com.calmetra.mobilesharelib.util.FileStorage;
import com.calmetra.mobilesharelib.util.ShareUtils;
import com.calmetra.mobilesharelib.xmlparser.HelpParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implementation of the help service.
 */
public final class HelpService implements com.calmetra.mobilesharelib.api.HelpService {

	@Override
	public void fetchHelp(Response.Listener<Help> responseListener, Response.ErrorListener errorListener) {
		String url = ServiceConfig.getStringProperty(ServiceConfig.defaultProperties, "service.url.help");
		try {
			HelpRequest request = new HelpRequest(url, new HelpParser(), responseListener, errorListener);
			RequestQueueManager.addRequest(url, request);
		} catch (ParserException e) {
			// A ParserException while building the request goes to the error listener as a null
			// error.
			errorListener.onErrorResponse(null);
		}
	}

	/**
	 * Reads back what saveHelp writes, the help fetched last or else the bundled one. Both use
	 * ".help.dat".
	 */
	@Override
	public Help getHelp() {
		return (Help) FileStorage.loadObject(".help.dat");
	}

	@Override
	public boolean saveHelp(Help help) {
		return FileStorage.saveObject(".help.dat", help);
	}

	@Override
	public Help getDefaultHelp() {
		Help help = null;

		InputStream is = null;
		try {
			is = AppInitializer.context.getAssets().open("local_help.xml");
			if (is != null) {
				// The whole asset is read into memory before parsing.
				byte[] xmlBytes = ShareUtils.readAllBytes(is);
				help = new HelpParser().parseHelp(xmlBytes);
			}
		} catch (IOException e) {
			// Asset missing or unreadable: no help
		} catch (ParserException e) {
			// Invalid help xml: no help
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// Ignored
				}
			}
		}
		// Null when the asset is missing, unreadable or not valid help XML. The finally block
		// closes the stream in every case.
		return help;
	}
}
