package com.calmetra.mobilesharelib.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * The user's photo: where it came from, its mime type and the format it is compressed to.
 */
public class Image implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String uri;
    private final String mimeType;
    private final Bitmap.CompressFormat format;

    public Image(String uri, String mimeType, Bitmap.CompressFormat format) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.format = format;
    }

    public String getUri() {
        return uri;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Bitmap.CompressFormat getFormat() {
        return format;
    }
}
