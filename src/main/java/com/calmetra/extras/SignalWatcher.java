package com.calmetra.extras;

import com.calmetra.loader.NativeLoader;

/**
 * @class SignalWatcher
 * @ingroup extras
 * @brief Runs runnables through the native watcher
 */
public final class SignalWatcher {

    static {
        // The native library must be loaded before watchedCall is first invoked; this runs once,
        // at class initialization.
        NativeLoader.load();
    }

    /**
     * Hands the runnable to the native watcher to be executed
     *
     * @param runnable Runnable
     */
    public static final void watch(Runnable runnable) {
        watchedCall(runnable);
    }

    private static final native void watchedCall(Runnable runnable);
}
