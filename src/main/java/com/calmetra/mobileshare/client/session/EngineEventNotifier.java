/*
 * Task that hands one engine event to the configured handler; ShareSession.raiseEvent builds it
 * and submits it to the session's worker, which calls start.
 */
package com.calmetra.mobileshare.client.session;

import com.calmetra.mobileshare.client.EventHandler;
import com.calmetra.mobileshare.client.EventHandler.EngineEvent;
import com.calmetra.mobileshare.client.SessionStarter;

/*
 * Pass an event to the subscriber.
 */
final class EngineEventNotifier implements SessionStarter
{
    final ShareSession session;
    final EngineEvent event;

    EngineEventNotifier(ShareSession session, EngineEvent event)
    {
        this.session = session;
        this.event = event;
    }

    @Override
    public final void start()
    {
        // The shutdown task queued by stop sets config to null, so an event delivered after it is
        // dropped.
        if (this.session.config != null) {
            EventHandler eventHandler = this.session.config.eventHandler;
            if (eventHandler != null) {
                eventHandler.onEvent(this.event);
            }
        }
    }
}
