/*
 * Minimal contract for a byte sink that accepts several buffers per write and can be closed.
 */
package com.calmetra.mobileshare.client.net;

import java.nio.ByteBuffer;

public interface ByteChannel {

	public void close();

	public void write(ByteBuffer... buffers);
}
