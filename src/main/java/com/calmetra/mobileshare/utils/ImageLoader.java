package com.calmetra.mobileshare.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.am;
import com.squareup.picasso.an;
import com.squareup.picasso.av;

import java.util.ArrayList;

/**
 * <p>Image loading helper. Use this class to load images.</p>
 *
 */
public final class ImageLoader {

    /**
     * RGB_565 uses 2 bytes per pixel and has no alpha, so a 1000x1000 image takes about 2 MB
     * instead of 4 MB with ARGB_8888.
     */
    private static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.RGB_565;

    public static void load(Context context, ImageView view) {

        Picasso.a(context)
                .a(view);
    }


    /**
     * Passing -1 as the placeholder means no placeholder is set.
     */
    public static void loadUri(Context context, Uri uri, int width, int height, ImagePosition imagePosition, ImageView imageView) {

        loadUriWithPlaceholder(context, uri, width, height, imagePosition, -1, imageView);
    }


    /**
     * A null uri starts no load and leaves the view untouched.
     */
    public static void loadUriWithPlaceholder(Context context, Uri uri, int width, int height, ImagePosition imagePosition, int placeholderRes, ImageView imageView) {

        if (uri != null) {

            an picasso = Picasso.a(context).a(uri);

            applyResize(picasso, imagePosition, width, height);
            applyConfig(picasso);

            // -1 marks "no placeholder" and 0 is rejected; any other value is used as a resource
            // id.
            if (placeholderRes != -1) {
                if (!picasso.d) {
                    throw new IllegalStateException("Already explicitly declared as no placeholder.");
                }
                if (placeholderRes == 0) {
                    throw new IllegalArgumentException("Placeholder image resource invalid.");
                }
                if (picasso.f != null) {
                    throw new IllegalStateException("Placeholder image already set.");
                }
                picasso.e = placeholderRes;
            } else {
                if (picasso.e != 0) {
                    throw new IllegalStateException("Placeholder resource already set.");
                }
                if (picasso.f != null) {
                    throw new IllegalStateException("Placeholder image already set.");
                }
                picasso.d = false;
            }

            picasso.b = true;
            picasso.a(imageView, null);
        }
    }


    /**
     * A resource id of 0 throws IllegalArgumentException before any request is built.
     */
    public static void loadResource(Context context, int resource, int width, int height, ImagePosition imagePosition, ImageView imageView) {

        Picasso picasso = Picasso.a(context);

        if (resource == 0) {
            throw new IllegalArgumentException("Resource ID must not be zero.");
        }
        an temp = new an(picasso, null, resource);

        applyResize(temp, imagePosition, width, height);
        applyConfig(temp);

        temp.b = true;
        temp.a(imageView, null);
    }


    /**
     * With a null uri nothing is loaded, so the callback is never invoked.
     */
    public static void loadWithCallback(Context context, Uri uri, av callback, ImageView imageView) {

        if (uri != null) {
            an picasso = Picasso.a(context).a(uri);
            applyConfig(picasso);
            picasso.b = true;

            am data = picasso.a;
            if (data.m == null) {
                data.m = new ArrayList<av>(2);
            }

            // The callback is appended, so any callbacks already on the request are kept.
            data.m.add(callback);

            picasso.a(imageView, null);
        }
    }

    /**
     * Resizing happens only when both width and height are non-zero, and DEFAULT adds no resize; a
     * null position with non-zero sizes throws NullPointerException from the switch.
     */
    private static void applyResize(an picasso, ImagePosition imagePosition, int width, int height) {

        if (width != 0 && height != 0) {

            switch (imagePosition) {

                case CENTER_CROP: {
                    am data = picasso.a;
                    // Crop and inside exclude each other, so setting both on one request throws
                    // IllegalStateException.
                    if (data.g) {
                        throw new IllegalStateException("Center crop can not be used after calling centerInside");
                    }
                    data.f = true;
                    picasso.a(width, height);
                    break;
                }

                case CENTER_INSIDE: {
                    am data = picasso.a;
                    if (data.f) {
                        throw new IllegalStateException("Center inside can not be used after calling centerCrop");
                    }
                    data.g = true;
                    picasso.a(width, height);
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Every request path calls this, so all loads decode with RGB_565.
     */
    private static void applyConfig(an picasso) {
        // configure the bitmap config of the request
        picasso.a.n = DEFAULT_CONFIG;
    }

    /**
     * <p>Image position indication.</p>
     *
     */
    public enum ImagePosition {

        DEFAULT, CENTER_CROP, CENTER_INSIDE
    }
}
