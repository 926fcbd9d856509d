package com.calmetra.mobilesharelib.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calmetra.mobilesharelib.xmlparser.XmlParser;
import com.calmetra.mobilesharelib.api.HelpService;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.ShareResourceIds;
import com.calmetra.mobilesharelib.manager.AnalyticsManager;
import com.calmetra.mobilesharelib.model.Help;

/**
 * Http request used to get the help file (XML) from the remote location.
 */
public final class HelpRequest extends TrackedRequest<Help> {

    /**
     * Constructor for this request.
     *
     * @param url           URL to fetch the XML at
     * @param parser        Parser to use to convert the XML response
     * @param listener      Listener to receive the response
     * @param errorListener Error listener, or null to ignore errors
     */
    public HelpRequest(String url, XmlParser<Help> parser,
                       Response.Listener<Help> listener, Response.ErrorListener errorListener) {
        super(url, null, parser, listener, errorListener, AnalyticsManager.getString(ShareResourceIds.analytics_variable_get_help_file));
    }

    @Override
    protected final Response<Help> parseNetworkResponse(NetworkResponse networkResponse) {

        final Response<Help> result = super.parseNetworkResponse(networkResponse);

        final HelpService helpService = Services.help();

        if (result.isSuccess() && !networkResponse.notModified) {
            // Success
            helpService.saveHelp(result.result);
        } else {
            final Help previousHelp = helpService.getHelp();
            Help newHelp = null;

            if (previousHelp == null || previousHelp.getHeader() == null
                    || previousHelp.getGroupItems() == null) {
                newHelp = helpService.getDefaultHelp(); // get default help
            }

            if (newHelp != null) {
                // Save default help
                helpService.saveHelp(newHelp);
            }
        }

        return result;
    }

    @Override
    public final void deliverError(VolleyError error) {
        final HelpService helpService = Services.help();
        final Help previousHelp = helpService.getHelp();

        if (previousHelp == null) {
            final Help newHelp = helpService.getDefaultHelp();

            if (newHelp != null) {
                // Save default help
                helpService.saveHelp(newHelp);
            }

        }
        super.deliverError(error);
    }
}
