package com.calmetra.mobileshare.util;

/**
 * A thread started through ThreadStarter.
 */
public final class ScheduledTask {
    private final Thread thread;

    ScheduledTask(Thread thread) {
        this.thread = thread;
    }

    /**
     * Interrupts the thread and waits up to one second for it to end.
     */
    public void cancel() {
        thread.interrupt();
        try {
            thread.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
