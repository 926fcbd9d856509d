/*
 * Builds and queues the three profile calls (register, update and validate) against the profile
 * URL. Each call uses the device id read from preferences as its last path segment. Register and
 * update add name and surname as encoded query parameters and may carry the user's image as the
 * raw body, while validate sends only the stored token in a header. Every request has caching
 * turned off and is handed to RequestQueueManager keyed by its URL, so results arrive only through
 * the given listeners.
 */
package com.calmetra.mobilesharelib.api.impl;

import android.graphics.Bitmap;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.calmetra.mobilesharelib.ShareResourceIds;
import com.calmetra.mobilesharelib.api.ImageUploadService;
import com.calmetra.mobilesharelib.manager.AnalyticsManager;
import com.calmetra.mobilesharelib.manager.RequestQueueManager;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.mobilesharelib.model.Image;
import com.calmetra.mobilesharelib.request.TokenStringRequest;
import com.calmetra.mobilesharelib.request.TrackedRequest;
import com.calmetra.mobilesharelib.util.Preferences;
import com.calmetra.mobilesharelib.util.image.UserImageStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Profile service is responsible to register, update and validate user information.
 */
public final class ProfileApi implements ImageUploadService {

    @Override
    public final void registerUser(String name, String surname, String imageLink,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String url = ServiceConfig.getProfileUrl() + "/register/" + Preferences.getString2(
                "key_device_id", null);

        // Uri.encode escapes spaces and reserved characters, so a name such as Ana Maria becomes
        // Ana%20Maria and cannot split the query string.
        url += "?name=" + Uri.encode(name);
        // surname is always present as a parameter; null or empty yields an empty value, e.g.
        // ?name=Ana&surname=.
        if (surname != null && !surname.isEmpty()) {
            url += "&surname=" + Uri.encode(surname);
        } else {
            url += "&surname=";
        }

        // Without a usable stored image, the body stays null and the content type keeps its
        // image/png default.
        byte[] imageBytes = null;
        String mimeType = "image/png";
        // imageLink only decides whether to attach an image; its value is not read, and the bitmap
        // and its info are loaded from UserImageStore instead.
        if (imageLink != null && !imageLink.isEmpty()) {
            Image image = UserImageStore.loadUserImageInfo();
            Bitmap bitmap = UserImageStore.loadUserImage();
            // Both are needed: the info supplies the MIME type and is passed to compressToBytes
            // along with the bitmap.
            if (bitmap != null && image != null) {
                mimeType = image.getMimeType();
                imageBytes = UserImageStore.compressToBytes(bitmap, image);
            }
        }

        Object[] params = {name, surname, imageLink, url};
        // No headers map is passed for registration, unlike update and validate, which both put
        // the stored token in x-wittv-identifier.
        TokenStringRequest request = new TokenStringRequest(url, mimeType, imageBytes, listener,
                errorListener, AnalyticsManager.getString(
                        ShareResourceIds.analytics_variable_register_new_token));
        request.setShouldCache(false);
        RequestQueueManager.addRequest(url, request);
    }

    @Override
    public final void updateProfile(String name, String surname, Image image, Bitmap bitmap,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("x-wittv-identifier", Preferences.getString2("key_token", null));
        String url = ServiceConfig.getProfileUrl() + "/update/" + Preferences.getString2(
                "key_device_id", null);

        url += "?name=" + Uri.encode(name);
        if (surname != null && !surname.isEmpty()) {
            url += "&surname=" + Uri.encode(surname);
        } else {
            url += "&surname=";
        }

        byte[] imageBytes = null;
        String mimeType = "image/png";
        // Unlike registration, the image comes from the caller; both arguments must be non-null
        // for a body to be sent, otherwise the update carries only its query parameters.
        if (bitmap != null && image != null) {
            Object[] params = {name, surname, image.getUri(), url};
            mimeType = image.getMimeType();
            imageBytes = UserImageStore.compressToBytes(bitmap, image);
        } else {
            Object[] params = {name, surname, url};
        }

        // The update is a POST even when imageBytes is null.
        int method = Request.Method.POST;
        TrackedRequest request = new TrackedRequest<>(method, url, headers, mimeType,
                imageBytes, null, listener, errorListener,
                AnalyticsManager.getString(ShareResourceIds.analytics_variable_update_profile));
        request.setShouldCache(false);
        RequestQueueManager.addRequest(url, request);
    }

    @Override
    public final void validateToken(Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        // The token is read once and used as the header value; if none is stored, the header value
        // is null.
        String token = Preferences.getString2("key_token", null);

        Map<String, String> headers = new HashMap<>();
        headers.put("x-wittv-identifier", token);
        String url = ServiceConfig.getProfileUrl() + "/validate/" + Preferences.getString2(
                "key_device_id", null);

        Object[] params = {url};

        TokenStringRequest request = new TokenStringRequest(url, headers, listener, errorListener,
                AnalyticsManager.getString(ShareResourceIds.analytics_variable_validate_token));
        request.setShouldCache(false);
        RequestQueueManager.addRequest(url, request);
    }
}
