/*
 * Drains a SocketByteChannel on its own thread. Each exchange hands the buffer that write() or
 * close() filled to this thread and returns the emptied buffer. The bytes are then written and
 * flushed to the socket stream. The loop runs while the channel is open and the thread is not
 * interrupted. An IOException while open is reported to the listener.
 */
package com.calmetra.mobileshare.client.net;

import java.io.IOException;
import java.nio.ByteBuffer;

final class WriterThread extends Thread {

        final SocketByteChannel channel;

        WriterThread(SocketByteChannel byteChannel) {
            channel = byteChannel;
		}

		@Override
		public final void run() {	
			try {
				while (channel.open && !isInterrupted()) {
                    // Blocks until the other side offers its buffer; the buffer received is still
                    // in write mode, hence the flip before reading.
                    channel.receiveBuffer = channel.exchanger.exchange(channel.receiveBuffer);
                    // Clearing the flag after each hand-over lets write() report SendBufferIsLow
                    // again on a later fill.
                    channel.sendBufferLow = false;
					channel.receiveBuffer.flip();
                    int len;
                    ByteBuffer buffer = channel.receiveBuffer;
                    if(buffer.hasArray()) {
                        channel.outputStream.write(buffer.array(),buffer.arrayOffset() + buffer.position(), buffer.remaining());
                    } else {
                        // Without a backing array, bytes are copied through chunk: full
                        // chunk-sized pieces first, then the tail whose length the loop test left
                        // in len.
                        while ((len = buffer.remaining()) > channel.chunk.length) {
                            buffer.get(channel.chunk);
                            channel.outputStream.write(channel.chunk);
                        }
                        if (len > 0) {
                            buffer.get(channel.chunk, 0, len);
                            channel.outputStream.write(channel.chunk, 0, len);
                        }
                    }
					// Cleared so the buffer goes back in write mode when it is swapped out at the
					// next exchange.
					channel.receiveBuffer.clear();
                    channel.outputStream.flush();
                }
			} catch (IOException e) {
                // A write cut short by close() is no connection error.
                if (channel.open) {
                    channel.listener.onEvent(SocketByteChannel.SocketEvent.ErrorGeneric);
                }
			} catch (InterruptedException e) {
			}
		}

	}
