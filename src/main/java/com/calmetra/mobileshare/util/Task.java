/*
 * Wraps a SessionStarter with an id and a name. run() calls its start() and passes a
 * MobileShareLibException to the EventHandler given at construction.
 */
package com.calmetra.mobileshare.util;

import com.calmetra.mobileshare.client.EventHandler;
import com.calmetra.mobileshare.client.SessionInterface;
import com.calmetra.mobileshare.client.SessionStarter;
import com.calmetra.mobileshare.client.exception.MobileShareLibException;

/**
 * One unit of work of a session's task loop; a failure goes to the event handler's onError.
 */
public final class Task {
    public final long id;
    public final String name;
    private final EventHandler handler;
    private final SessionStarter work;

    /**
     * The session argument is not stored; only the handler, id, name and work are kept.
     */
    public Task(SessionInterface session, EventHandler handler, long id, String name, SessionStarter work) {
        this.handler = handler;
        this.id = id;
        this.name = name;
        this.work = work;
    }

    public void run() {
        try {
            // Exceptions of any other type are not caught here and leave run().
            work.start();
        } catch (MobileShareLibException e) {
            // With a null handler the exception is dropped and run() returns normally.
            if (handler != null) {
                handler.onError(e);
            }
        }
    }
}
