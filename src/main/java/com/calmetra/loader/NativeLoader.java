package com.calmetra.loader;

/**
 * Loads the native media library behind the codecs, format, resize, transcoding and extras
 * packages, once per process.
 */
public final class NativeLoader {

    /**
     * Name of the native media library, without the platform's prefix and suffix.
     */
    private static final String LIBRARY_NAME = "mediatoolkit";

    private static boolean loaded = false;

    private NativeLoader() {
    }

    /**
     * Loads the native library on the first call; later calls do nothing.
     *
     * @throws UnsatisfiedLinkError when the library can't be loaded
     */
    public static synchronized void load() {
        if (!loaded) {
            System.loadLibrary(LIBRARY_NAME);
            loaded = true;
        }
    }
}
