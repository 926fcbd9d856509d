package com.calmetra.mobileshare.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Internal typeface cache.
 * This class is used to avoid creating the same Typeface multiple times.
 */
public final class TypefaceCache {

    /**
     * Loaded typefaces
     */
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    /**
     * Lookup and creation run under one lock, so each path is created only once. A failed load
     * returns null and is not cached, so it is tried again on every call.
     */
    public static Typeface loadTypeface(Context context, String assetPath) {
        synchronized (typefaces) {
            // If the typeface is already cached return the cache version
            if (typefaces.containsKey(assetPath)) {
                return typefaces.get(assetPath);
            }

            // Create the typeface instance
            try {
                final Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                typefaces.put(assetPath, typeface);
                return typeface;
            } catch (Exception e) {
                (new Object[1])[0] = assetPath;
                return null;
            }
        }
    }
}
