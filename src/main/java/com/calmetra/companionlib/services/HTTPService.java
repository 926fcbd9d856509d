/*
 * Runs a NanoHTTPD server on a system-chosen port for the life of this Android service, publishes
 * its port and Wi-Fi address in static fields, and reports start success or failure to
 * MediaShare.playListener. Each start also arms a one-shot timer whose task broadcasts a TIMEOUT
 * event unless stopTimeout runs first, which LocalPlayHttpServer does on "/here" and "/accept".
 * onDestroy cancels the timer and stops the server.
 */
package com.calmetra.companionlib.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calmetra.companionlib.share.MediaShare;
import com.calmetra.companionlib.model.LocalPlayListener;
import com.calmetra.companionlib.utils.ConfigUtils;
import com.calmetra.companionlib.utils.LocalPlayUtils;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The service which runs the HTTP Server.
 */
public class HTTPService extends Service
{
	/**
	 * LocalPlayHttpServer.serve holds this monitor, so requests are handled one at a time.
	 */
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
		// Read once per instance and used as the delay in milliseconds for the timeout timer.
		this.timeoutMs = ConfigUtils.getIntProperty(ConfigUtils.properties, "share.localplay.timeout");
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId)
	{
		httpServer = new LocalPlayHttpServer(this);
		timeoutTimer = new Timer();
		timeoutTask = new TimeoutTask(this);
		timeoutTimer.schedule(timeoutTask, timeoutMs);

		boolean started = false;
		try
		{
			// Bind the server socket and listen on it in a daemon thread
			final NanoHTTPD server = httpServer;
			server.start();
			// The port is read only after start, because the server is built with port 0 and the
			// system picks the port.
			serverPort = server.getListeningPort();
			localAddress = LocalPlayUtils.getWifiIpAddress();
			started = true;
		} catch (final IOException e)
		{
			e.printStackTrace();
			// Port 0 and a null address tell readers of these fields that no server is listening.
			serverPort = 0;
			localAddress = null;
		}

		if (MediaShare.playListener != null)
		{
			if (started)
			{
				MediaShare.playListener.onSuccess(true);
			} else
			{
				MediaShare.playListener.onError("HTTP server did not start");
			}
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
			// A cursor of "3" becomes the integer extra 3; a non-numeric cursor throws
			// NumberFormatException.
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
			server.stop();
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
		// The null check makes repeat calls harmless, for example "/here" followed by "/accept".
		if (timeoutTimer != null)
		{
			timeoutTask.cancel();
			timeoutTimer.cancel();
			timeoutTimer.purge();
			timeoutTimer = null;
		}
	}
}
