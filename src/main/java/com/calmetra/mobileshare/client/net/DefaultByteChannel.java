package com.calmetra.mobileshare.client.net;

import com.calmetra.mobileshare.client.exception.MobileShareLibException;
import com.calmetra.mobileshare.util.ThreadStarter;
import com.calmetra.mobileshare.util.ssl.SslSettingsHolder;

import java.net.InetSocketAddress;

/**
 * Socket channel whose socket comes from SslSettingsHolder.instance's TLS factory, instead
 * of the platform default factory.
 */
public final class DefaultByteChannel extends SocketByteChannel implements ByteChannel {

	public DefaultByteChannel(ThreadStarter threadStarter, InetSocketAddress socket, final SocketEventListener listener) 
	throws MobileShareLibException {
		super(threadStarter, socket, SslSettingsHolder.instance.sslSocketFactory, listener);
	}

}
