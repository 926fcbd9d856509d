package com.calmetra.companionlib.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calmetra.companionlib.share.MediaShare;
import com.calmetra.companionlib.model.LocalPlayListener;
import com.calmetra.companionlib.server.NanoHTTPD;
import com.calmetra.companionlib.server.ServerListenerRunnable;
import com.calmetra.companionlib.utils.ConfigUtils;
import com.calmetra.companionlib.utils.LocalPlayUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The service which runs the HTTP Server.
 */
public class HTTPService extends Service
{
	public static final Object lock = new Object();

	private final IBinder binder = new LocalBinder(this);

	private LocalPlayHttpServer httpServer;

	private Timer timeoutTimer;

	private TimerTask timeoutTask;

	private long timeoutMs;

	public static String localAddress;

	public static int serverPort;

	public HTTPService()
	{
		ConfigUtils.loadConfig();
		this.timeoutMs = ConfigUtils.getIntProperty(ConfigUtils.properties, "share.localplay.timeout");
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId)
	{
		httpServer = new LocalPlayHttpServer(this);
		timeoutTimer = new Timer();
		timeoutTask = new TimeoutTask(this);
		timeoutTimer.schedule(timeoutTask, timeoutMs);

		try
		{
			// Bind the server socket and listen on it in a daemon thread
			final NanoHTTPD server = httpServer;
			server.c = new ServerSocket();
			server.c.bind(server.a != null ? new InetSocketAddress(server.a, server.b) : new InetSocketAddress(server.b));
			server.d = new Thread(new ServerListenerRunnable(server));
			server.d.setDaemon(true);
			server.d.setName("NanoHttpd Main Listener");
			server.d.start();
			serverPort = server.c == null ? -1 : server.c.getLocalPort();
			localAddress = LocalPlayUtils.getIpAddress2();
		} catch (final IOException ignore)
		{
		}

		if (MediaShare.playListener != null)
		{
			MediaShare.playListener.onHttpServerStarted(true);
		}

		return Service.START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(final Intent intent)
	{
		return binder;
	}

	final void sendEvent(final LocalPlayListener.LocalPlayState localPlayState, final String cursor)
	{
		final Intent localEvent = new Intent("com.calmetra.companionlib.broadcast.action.HTTP_SERVER_EVENT");
		localEvent.putExtra("com.calmetra.mobileshare.intent.extra.HTTP_SERVER_ACTION", localPlayState);

		if (cursor != null)
		{
			localEvent.putExtra("com.calmetra.mobileshare.intent.extra.HTTP_SERVER_GOTO_FILE", Integer.parseInt(cursor));
		}

		sendBroadcast(localEvent);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		stopTimeout();
		final NanoHTTPD server = httpServer;
		try
		{
			final ServerSocket serverSocket = server.c;
			if (serverSocket != null)
			{
				try
				{
					serverSocket.close();
				} catch (final IOException ignore)
				{
				}
			}
			server.a();
			server.d.join();
		} catch (final Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Stops the timeout.
	 */
	final void stopTimeout()
	{
		if (timeoutTimer != null)
		{
			timeoutTask.cancel();
			timeoutTimer.cancel();
			timeoutTimer.purge();
			timeoutTimer = null;
		}
	}
}
