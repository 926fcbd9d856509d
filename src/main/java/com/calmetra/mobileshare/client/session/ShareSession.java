/*
 * Runs a sharing session through the states Created, Previewing, Transmitting and Stopped. A first
 * start prepares the enabled video and audio sources and enters Previewing; a later start, or
 * transmit, queues SessionStartTask on the worker, which opens the transport, sends the request
 * header and starts each source. Sources give packets back through onPacket, which frames them as
 * HTTP chunks on the transport. stop ends the sources, closes the transport and queues the
 * worker's shutdown; events reach the handler on the worker through EngineEventNotifier.
 */
package com.calmetra.mobileshare.client.session;

import com.calmetra.mobileshare.client.EventHandler.EngineEvent;
import com.calmetra.mobileshare.client.SessionInterface;
import com.calmetra.mobileshare.client.SessionInterface.SessionState;
import com.calmetra.mobileshare.client.TaskLoopThread;
import com.calmetra.mobileshare.client.SessionSettings;
import com.calmetra.mobileshare.client.SessionStarter;
import com.calmetra.mobileshare.client.exception.MobileShareLibException;
import com.calmetra.mobileshare.client.net.ByteBufferPacket;
import com.calmetra.mobileshare.client.net.ByteChannel;
import com.calmetra.mobileshare.media.FrameStatistics;
import com.calmetra.mobileshare.media.MediaControl;
import com.calmetra.mobileshare.media.audio.AudioPipeline;
import com.calmetra.mobileshare.media.video.PacketCallback;
import com.calmetra.mobileshare.media.video.ScreenOrientation;
import com.calmetra.mobileshare.media.video.VideoCaptureInterface;
import com.calmetra.mobileshare.util.ThreadStarter;

import java.nio.ByteBuffer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * It collects bytes produced by the mediacontrols and relays them to the HTTP server by
 * wrapping them in an HTTP chunk parcel.
 */
public class ShareSession implements SessionInterface, PacketCallback
{
    static final String TAG = ShareSession.class.getSimpleName();
    final ThreadStarter dispatcher;
    /**
     * Set to null by the shutdown task queued in stop; tasks on the worker check it for null
     * before use.
     */
    SessionSettings config;
    /**
     * Null until SessionStartTask runs, which picks DefaultByteChannel or SocketByteChannel by the
     * URI scheme.
     */
    ByteChannel transport;
    private final TaskLoopThread worker;
    VideoCaptureInterface videoCapture;
    private AudioPipeline audioCapture;
    /**
     * Also the lock shared by SessionStartTask and stop, so a start and a stop never overlap.
     */
    List<MediaControl> mediaSources;
    /**
     * Set to Transmitting by SessionStartTask, to the other states here.
     */
    SessionState state;

    public ShareSession(SessionSettings settings) {
        new StringBuilder("SWISSession: b:v=").append(settings.videoBitrate).append(" b:a=").append(settings.audioBitrate);
        this.config = settings;
        mediaSources = new ArrayList<MediaControl>(2);
        dispatcher = new ThreadStarter();
        // The worker runs submitted tasks; it starts here and is ended by the shutdown task queued
        // in stop.
        worker = new TaskLoopThread(this);
        worker.start();
        state = SessionState.Created;
    }

    @Override
    public final boolean start() throws MobileShareLibException {
        // A second call while previewing hands off to transmit instead of preparing the sources
        // again.
        if (state == SessionState.Previewing) {
            return transmit();
        }
        SessionSettings settings = config;
        if (settings.videoEnabled) {
            // SessionStartTask compares each source with this field by identity, giving video a
            // header window of 1 and every other source 4096.
            videoCapture = new VideoCaptureInterface(settings, dispatcher);
            mediaSources.add(videoCapture);
        }
        if (settings.audioEnabled) {
            audioCapture = new AudioPipeline(settings, dispatcher);
            mediaSources.add(audioCapture);
        }
        for (MediaControl source : mediaSources) {
            source.prepare();
        }
        // SessionStartTask requires Previewing; in any other state the queued task returns without
        // opening anything.
        state = SessionState.Previewing;
        raiseEvent(EngineEvent.Preview);
        return true;
    }

    @Override
    public final boolean setOrientation(ScreenOrientation orientation) {
        for (MediaControl mediaControl : mediaSources) {
            mediaControl.setOrientation(orientation);
        }
        // Reports false even after forwarding the orientation to every source.
        return false;
    }

    @Override
    public final void switchCamera(String name) {
        // The name is forwarded to every source, the audio pipeline included.
        for (MediaControl mediaControl : mediaSources) {
            mediaControl.setName(name);
        }
    }

    @Override
    public final boolean transmit() {
        // Statistics start at submission, before the task has checked the state; true is returned
        // whatever the task later does.
        FrameStatistics.start();
        worker.submit("transmit", new SessionStartTask(this));
        return true;
    }

    @Override
    public final boolean stop() {
        // The state check means a second call only stops the frame statistics and does nothing
        // else. Under the sources' lock, so a start task already running finishes first.
        synchronized (mediaSources) {
            if (state != SessionState.Stopped) {
                for (MediaControl mediaControl : mediaSources) {
                    mediaControl.stop();
                }
                // The transport is null if transmission never began, so only a transmitting
                // session writes the CRLF and closes.
                if (transport != null) {
                    transport.write(ProtocolEncoder.chunkTerminator());
                    transport.close();
                }
                raiseEvent(EngineEvent.Stopped);
                state = SessionState.Stopped;
                // The worker drops the settings and ends only after it has delivered Stopped.
                worker.submit("shutdown", new SessionStarter() {
                    @Override
                    public void start() {
                        config = null;
                        worker.shutdown();
                    }
                });
            }
        }
        FrameStatistics.stop();
        return true;
    }

    @Override
    public final SessionSettings getSettings() {
        // Returns null once the shutdown task has run.
        return config;
    }

    /**
     * Synchronized on the session, so only one packet at a time is framed and written.
     */
    @Override
    public final synchronized void onPacket(ByteBufferPacket packet) {
        // Prefix the payload with its length, then wrap everything in an HTTP chunk.
        packet.prepend(ProtocolEncoder.toLittleEndianBytes(packet.getRemaining()));
        // The size counts the length prefix too: a 100-byte payload plus 4 bytes gives 104,
        // written as "68" followed by CRLF.
        packet.prepend(ProtocolEncoder.encodeChunkSize(packet.getRemaining()));
        packet.append(ProtocolEncoder.chunkTerminator());
        // All buffers go out in one gathering write, in the order the prepends and appends left
        // them.
        transport.write(packet.buffers.toArray(new ByteBuffer[packet.buffers.size()]));
    }

    /**
     * Never calls the handler directly; delivery happens on the worker.
     */
    final void raiseEvent(EngineEvent event) {
        EngineEventNotifier notifier = new EngineEventNotifier(this, event);
        worker.submit(MessageFormat.format("raiseEvent({0})", event), notifier);
    }
}
