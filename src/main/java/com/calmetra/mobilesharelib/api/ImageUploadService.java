package com.calmetra.mobilesharelib.api;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.calmetra.mobilesharelib.model.Image;

/**
 * Image upload calls that all report through Volley listeners. Services.imageUpload() backs this
 * with ProfileApi.
 */
public interface ImageUploadService {

    void fetchImageUploadUrl(Response.Listener<String> listener, Response.ErrorListener errorListener);

    void uploadImage(String thumbnailRemoteUrl, String imageUrl, Image image, Bitmap thumbnailBitmap, Response.Listener<String> listener, Response.ErrorListener errorListener);

    void sendImageLink(String sharingUuid, String nickname, String nickname2, Response.Listener<String> listener, Response.ErrorListener errorListener);

}
