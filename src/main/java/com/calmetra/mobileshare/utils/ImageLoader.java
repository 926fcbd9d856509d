/*
 * Loads images into ImageViews through Picasso with shared settings: RGB_565 bitmaps, no fade-in,
 * an optional placeholder, and an optional resize chosen by ImagePosition. URI loads do nothing
 * for a null URI, resource loads reject id 0, and the transformation variant skips resizing.
 * cancelLoad drops any pending request for a view.
 */
package com.calmetra.mobileshare.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/**
 * <p>Image loading helper. Use this class to load images.</p>
 *
 */
public final class ImageLoader {

    /**
     * RGB_565 stores 2 bytes per pixel and no alpha, so transparency is not kept.
     */
    private static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.RGB_565;

    public static void cancelLoad(Context context, ImageView view) {

        Picasso.with(context)
                .cancelRequest(view);
    }


    public static void loadUri(Context context, Uri uri, int width, int height, ImagePosition imagePosition, ImageView imageView) {

        // -1 is the sentinel for no placeholder.
        loadUriWithPlaceholder(context, uri, width, height, imagePosition, -1, imageView);
    }


    public static void loadUriWithPlaceholder(Context context, Uri uri, int width, int height, ImagePosition imagePosition, int placeholderRes, ImageView imageView) {

        // A null URI returns without touching the view or any pending request for it.
        if (uri != null) {

            RequestCreator picasso = Picasso.with(context).load(uri);

            applyResize(picasso, imagePosition, width, height);
            applyConfig(picasso);

            if (placeholderRes != -1) {
                picasso.placeholder(placeholderRes);
            } else {
                picasso.noPlaceholder();
            }

            picasso.noFade();
            picasso.into(imageView, null);
        }
    }


    public static void loadResource(Context context, int resource, int width, int height, ImagePosition imagePosition, ImageView imageView) {

        Picasso picasso = Picasso.with(context);

        if (resource == 0) {
            throw new IllegalArgumentException("Resource ID must not be zero.");
        }
        RequestCreator temp = picasso.load(resource);

        applyResize(temp, imagePosition, width, height);
        applyConfig(temp);

        temp.noFade();
        temp.into(imageView, null);
    }


    /**
     * The Transformation is applied to the loaded image; no resize or crop is applied here.
     */
    public static void loadWithCallback(Context context, Uri uri, Transformation callback, ImageView imageView) {

        if (uri != null) {
            RequestCreator picasso = Picasso.with(context).load(uri);
            applyConfig(picasso);
            picasso.noFade();

            picasso.transform(callback);

            picasso.into(imageView, null);
        }
    }

    private static void applyResize(RequestCreator picasso, ImagePosition imagePosition, int width, int height) {

        // Resizing happens only when both sizes are nonzero, e.g. 200x0 leaves the image at its
        // own size; DEFAULT never resizes. imagePosition must be non-null when both sizes are set,
        // since a switch on null throws.
        if (width != 0 && height != 0) {

            switch (imagePosition) {

                // Picasso's crop modes need a target size, so each is set together with resize.
                case CENTER_CROP: {
                    picasso.centerCrop();
                    picasso.resize(width, height);
                    break;
                }

                case CENTER_INSIDE: {
                    picasso.centerInside();
                    picasso.resize(width, height);
                    break;
                }

                default:
                    break;
            }
        }
    }

    private static void applyConfig(RequestCreator picasso) {
        // configure the bitmap config of the request
        picasso.config(DEFAULT_CONFIG);
    }

    /**
     * <p>Image position indication.</p>
     *
     */
    public enum ImagePosition {

        DEFAULT, CENTER_CROP, CENTER_INSIDE
    }
}
