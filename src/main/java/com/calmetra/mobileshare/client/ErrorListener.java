package com.calmetra.mobileshare.client;

/**
 * Callback that receives each runtime exception passed to ErrorReporter.report.
 */
public interface ErrorListener {
    void handleError(RuntimeException exception);
}
