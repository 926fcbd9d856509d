/*
 * Turns an error object, normally a Volley error, into a localized message string for display. The
 * message is chosen by the error's class and, for server and authentication failures with status
 * 400 or 401, by the calling screen's identifier. A null Context yields an empty string, and every
 * other path returns one of the ShareResourceIds strings. For example, a TimeoutError gives the
 * timeout message, a NetworkError gives the internet-connection message, and a null or
 * unrecognised object gives the generic message.
 */
package com.calmetra.mobilesharelib.xmlparser.error;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.calmetra.mobilesharelib.ShareResourceIds;

public final class ErrorMessages
{

    public static String getErrorMessage(Object pErrorObj, Context pContext, String pScreenId)
    {

        if (pContext == null)
        {
            return "";
        }

        if (pErrorObj != null)
        {
            if (pErrorObj instanceof TimeoutError)
            {
                return pContext.getString(ShareResourceIds.connection_error_timeout);
            }
            // Set for ServerError and AuthFailureError, the two classes whose HTTP response is
            // inspected. NetworkError is checked only when this stays false.
            boolean condition = false;
            if (pErrorObj instanceof ServerError || pErrorObj instanceof AuthFailureError)
            {
                condition = true;
            }

            if(condition)
            {
                if(pContext == null)
                	return "";
            	
                // The cast holds because both accepted classes extend VolleyError. networkResponse
                // is null when no response was received, and that case gives the generic message.
                NetworkResponse response = ((VolleyError) pErrorObj).networkResponse;
                if (response != null)
                {
                    String errorMessage;
                    switch (response.statusCode)
                    {
                        // There is no break here, so 401 falls through to the 400 handling. For
                        // example, an AuthFailureError with status 401 raised on "GalleryFragment"
                        // gives the upload-file message, while the same error on any unlisted
                        // screen gives the generic one.
                        case 401:
                            // authenticate token problem
                        case 400:
                            // wrong parameters problem
                            String data = new String(response.data);
                            
                            if("SplashScreenActivity".equals(pScreenId)){
                            	errorMessage = pContext.getString(ShareResourceIds.connection_error_message_splashscreen);
                            }else if("GalleryFragment".equals(pScreenId)){
                            	errorMessage = pContext.getString(ShareResourceIds.connection_error_message_upload_file);
                            }else{
                            	errorMessage = pContext.getString(ShareResourceIds.connection_error_generic_message);
                            }
                            
                            break;
                        // Any other status, such as 500, gives the generic message whatever the
                        // screen.
                        default:
                            String responseBody = new String(response.data);
                            errorMessage = pContext.getResources().getString(ShareResourceIds.connection_error_generic_message);
                    }
                    return errorMessage;

                }
                else
                {
                    return pContext.getResources().getString(ShareResourceIds.connection_error_generic_message);
                }
            }
            else
            {
                if (pErrorObj instanceof NetworkError)
                {
                    return pContext.getString(ShareResourceIds.common_internet_connection_message);
                }
            }
        }
        return pContext.getString(ShareResourceIds.connection_error_generic_message);
    }

}
