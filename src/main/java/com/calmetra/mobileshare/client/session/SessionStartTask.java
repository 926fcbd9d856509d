package com.calmetra.mobileshare.client.session;

import com.calmetra.mobileshare.client.EventHandler.EngineEvent;
import com.calmetra.mobileshare.client.SessionInterface.SessionState;
import com.calmetra.mobileshare.client.SessionStarter;
import com.calmetra.mobileshare.client.BufferFactory;
import com.calmetra.mobileshare.client.exception.MobileShareLibException;
import com.calmetra.mobileshare.client.net.DefaultByteChannel;
import com.calmetra.mobileshare.client.net.SocketByteChannel;
import com.calmetra.mobileshare.media.MediaControl;
import com.calmetra.mobileshare.util.BitrateMonitor;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;

/*
 * Opens the connection to the server, sends the request header and starts
 * transmitting from every media source.
 */
final class SessionStartTask implements SessionStarter
{
    final ShareSession session;

    SessionStartTask(ShareSession session)
    {
        this.session = session;
    }

    @Override
    public final void start() throws MobileShareLibException
    {
        // Transmission only begins from Previewing; in any other state the task returns and
        // nothing is opened. The sources' lock is held to the end, so a stop waits for the start,
        // or the start finds the session stopped.
        synchronized (this.session.mediaSources) {
            switch (this.session.state)  {
            case Previewing:
                break;
            default:
                (new Object[1])[0] = this.session.state;
                return;
            }
            // Settings are null once the session has been stopped, so a task queued before stop
            // does nothing.
            if (this.session.config != null) {
                URI uri = this.session.config.serverUri;
                // The URI scheme decides which channel type is used; both connect to the URI's
                // host and port.
                if (BitrateMonitor.isHttpScheme(uri.getScheme())) {
                    this.session.transport = new DefaultByteChannel(this.session.dispatcher, new InetSocketAddress(uri.getHost(), uri.getPort()), new SocketEventAdapter(this.session));
                } else {
                    this.session.transport = new SocketByteChannel(this.session.dispatcher, new InetSocketAddress(uri.getHost(), uri.getPort()), new SocketEventAdapter(this.session));
                }
                ByteBuffer sendThis = ProtocolEncoder.encodeRequestHeader(uri);
                // The request header must go out before any source starts, so every frame chunk
                // follows it.
                this.session.transport.write(sendThis);
                long timestamp = BufferFactory.monotonicMillis();
                (new Object[1])[0] = timestamp;
                for (MediaControl mediaControl : this.session.mediaSources) {
                    if (mediaControl ==  this.session.videoCapture) {
                        // Video frames get a window of 1, every other source gets 4096. All share
                        // the same start timestamp.
                        mediaControl.start(this.session, new FrameHeaderBuilder(timestamp, 1));
                    } else {
                        mediaControl.start(this.session, new FrameHeaderBuilder(timestamp, 4096));
                    }
                }
                // The state only changes once every source has started.
                this.session.state = SessionState.Transmitting;
                this.session.raiseEvent(EngineEvent.Transmit);
            }
        }
    }
}
