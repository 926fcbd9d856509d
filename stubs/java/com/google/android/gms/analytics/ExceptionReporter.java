package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics v4's ExceptionReporter: sends an exception hit for an uncaught
 * exception through its tracker, then hands the exception to the handler it replaced.
 */
public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler defaultHandler,
            Context context) {
        this.tracker = tracker;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        tracker.send(new HitBuilders.HitBuilder<>().set("&t", "exception")
                .set("&exd", throwable.getClass().getSimpleName() + " (@" + thread.getName() + ")")
                .set("&exf", "1").build());
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
