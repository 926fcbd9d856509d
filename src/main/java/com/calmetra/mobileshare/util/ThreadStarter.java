package com.calmetra.mobileshare.util;

/**
 * Starts the worker threads of one session: socket writer, audio capture, encoder drains.
 */
public final class ThreadStarter {

    public ScheduledTask startThread(Thread thread) {
        thread.start();
        return new ScheduledTask(thread);
    }

    public ScheduledTask schedule(Runnable runnable) {
        return startThread(new Thread(runnable));
    }
}
