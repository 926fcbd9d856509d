package com.calmetra.mobilesharelib.api;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.calmetra.mobilesharelib.model.Image;

/**
 * Profile calls (register, token validation, profile update with the user's photo) that all
 * report through Volley listeners. Services.imageUpload() backs this with ProfileApi.
 */
public interface ImageUploadService {

    void validateToken(Response.Listener<String> listener, Response.ErrorListener errorListener);

    void updateProfile(String name, String surname, Image image, Bitmap bitmap, Response.Listener<String> listener, Response.ErrorListener errorListener);

    void registerUser(String name, String surname, String photoUri, Response.Listener<String> listener, Response.ErrorListener errorListener);

}
