/*
 * Callback through which a socket channel reports buffer and error events.
 */
package com.calmetra.mobileshare.client.net;

public interface SocketEventListener {

    void onEvent(SocketByteChannel.SocketEvent event);

}
