package com.calmetra.mobileshare.client;

import com.calmetra.mobileshare.client.exception.MobileShareLibException;

/**
 * Body of one queued task; TaskLoopThread.submit wraps it into a Task for the loop.
 */
public interface SessionStarter {
    void start() throws MobileShareLibException;
}
