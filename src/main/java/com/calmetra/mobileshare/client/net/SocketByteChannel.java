package com.calmetra.mobileshare.client.net;

import com.calmetra.mobileshare.client.exception.MobileShareLibException;
import com.calmetra.mobileshare.util.ThreadStarter;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.concurrent.Exchanger;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.SocketFactory;

/**
 * Double-buffered sender: write fills sendBuffer under the lock, then swaps it through the
 * exchanger for the buffer the writer thread has just drained, so socket output happens off the
 * caller's thread.
 */
public class SocketByteChannel implements ByteChannel {

    private 		 Socket        mSocket;
    private final    BufferedReader reader;
           final     OutputStream   outputStream;
    private final    InputStream    inputStream;
    final Exchanger<ByteBuffer> exchanger      = new Exchanger<ByteBuffer>();
    private final WriterThread  writer         = new WriterThread( this );
    final         byte[]        chunk;
    private ByteBuffer    sendBuffer;
    ByteBuffer    receiveBuffer;
    boolean       open;
    boolean       sendBufferLow;
           SocketEventListener listener;

    public SocketByteChannel(ThreadStarter threadStarter, InetSocketAddress address, final SocketEventListener listener) throws MobileShareLibException {
        this(threadStarter, address, SocketFactory.getDefault(), listener);
    }

    SocketByteChannel(ThreadStarter threadStarter, InetSocketAddress address, SocketFactory factory, final SocketEventListener listener)
    throws MobileShareLibException {
        try {
            this.sendBufferLow = false;
            this.mSocket = factory.createSocket();
            // Connect timeout is 3000 ms; a slower connect throws IOException, which is rethrown
            // as MobileShareLibException.
            mSocket.connect(address, 1000 * 3);
            mSocket.setTrafficClass(4);
            mSocket.setSendBufferSize(2048 * 1024);
            inputStream = mSocket.getInputStream();
            outputStream = new BufferedOutputStream(mSocket.getOutputStream(),1450);
            reader = new BufferedReader(new InputStreamReader(inputStream,
                    "UTF-8"), 8192);
            chunk = new byte[2048 * 1024]; // 2MB
            // sendBuffer and receiveBuffer trade places on every exchange, so each one alternately
            // serves as the fill side and the drain side.
            sendBuffer = ByteBuffer.allocate(2048 * 1024); // 2MB
            receiveBuffer = ByteBuffer.allocate(2048 * 1024); // 2MB
            // open must be true before the writer starts, because its loop ends as soon as it
            // reads open as false.
            open = true;
            threadStarter.startThread(writer);
            this.listener = listener;
        } catch (IOException e) {
            throw new MobileShareLibException(e);
        }
    }

	@Override
	public final synchronized void close() {
		try {
			// Only the first call closes the socket, but the listener is dropped on every call.
			if (open) {
				// What write() left queued goes out first: the second exchange returns once the
				// writer has sent the first. Then the writer ends.
				try {
					sendBuffer = exchanger.exchange(sendBuffer, 1, TimeUnit.SECONDS);
					sendBuffer = exchanger.exchange(sendBuffer, 1, TimeUnit.SECONDS);
				} catch (InterruptedException | TimeoutException e) {
					// the writer is stuck: what is queued is dropped
				}
				open = false;
				writer.interrupt();
				if (mSocket != null) {
					mSocket.close();
				}
			}
        } catch (IOException e) {
            listener.onEvent(SocketEvent.ErrorGeneric);
		} finally {
            this.listener = null;
        }
	}

	@Override
	public String toString() {
		return "SocketByteChannel [mSocket=" + mSocket + "]";
	}

	@Override
	public final synchronized void write(ByteBuffer... buffers) {
		try {
            for (ByteBuffer buffer : buffers) {
                // If a buffer does not fit in the space left, put throws before copying it;
                // buffers already copied stay queued, and SendBufferIsFull is raised.
                sendBuffer.put(buffer);
            }
            // Example: with 1.2 MB queued in the 2 MB buffer, available is about 0.4, so
            // SendBufferIsLow fires once until the writer clears sendBufferLow after its next
            // exchange.
            float available = sendBuffer.remaining() / ((float) sendBuffer.capacity());
            if (!sendBufferLow && available < 0.5f) {
                sendBufferLow = true;
                listener.onEvent(SocketEvent.SendBufferIsLow);
            }
			// Waits up to 100 ms for the writer to take the filled buffer and return an empty one;
			// on timeout the data stays here and goes out with a later exchange.
			sendBuffer = exchanger.exchange(sendBuffer,
					100, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            // A timeout here only means that the other thread is not fast enough to complete
            // the exchange. The data has already been appended to the local ByteBuffer, therefore
            // we can carry on knowing that this data will be sent.
        } catch (InterruptedException e) {
            // The writing thread was asked to stop; it must still see that.
            Thread.currentThread().interrupt();
            listener.onEvent(SocketEvent.ErrorGeneric);
        } catch (BufferOverflowException e) {
            listener.onEvent(SocketEvent.SendBufferIsFull);
        }
	}
	
	public enum SocketEvent {
	    SendBufferIsLow, SendBufferIsFull, ErrorGeneric, ErrorReadBufferException
	}

}
