package com.calmetra.mobileshare.client;

/**
 * Forwards runtime exceptions to one static handler. Both methods hold the same lock, so
 * setHandler waits while a handler is running, and reports made with no handler are dropped.
 */
public final class ErrorReporter {
    private static final Object lock = new Object();
    private static ErrorListener handler;

    public static void report(final RuntimeException exception) {
        synchronized (lock) {
            if (handler != null) {
                handler.handleError(exception);
            }
        }
    }

    public static void setHandler(final ErrorListener handler) {
        synchronized (lock) {
            ErrorReporter.handler = handler;
        }
    }
}
