package com.calmetra.companionlib.services;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.calmetra.companionlib.model.LocalPlayListener;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

/**
 * Simple HTTP server that answers the local play requests and streams local files.
 */
final class LocalPlayHttpServer extends NanoHTTPD
{
	final HTTPService service;

	public LocalPlayHttpServer(final HTTPService service)
	{
		super(0);
		this.service = service;
	}

	@Override
	public final Response serve(final IHTTPSession session)
	{
		final String uri = session.getUri();
		final Map<String, String> parms = session.getParms();
		synchronized(HTTPService.lock)
		{
			if (uri.endsWith("/here"))
			{
				// Stop the timeout
				service.stopTimeout();

				return newFixedLengthResponse(Response.Status.ACCEPTED, null, "");
			}
			else if (uri.endsWith("/accept"))
			{
				// Stop the timeout
				service.stopTimeout();

				// Send the event with accepted state
				service.sendEvent(LocalPlayListener.LocalPlayState.ACCEPTED, null);
				return newFixedLengthResponse(Response.Status.ACCEPTED, null, "");
			}
			else if (uri.endsWith("/playing"))
			{
				// Gets the cursor of the file to go to
				final String cursor = parms.get("Cursor");

				if (!TextUtils.isEmpty(cursor))
				{
					// Send the event to goto the new file
					service.sendEvent(LocalPlayListener.LocalPlayState.GOTO_FILE, cursor);
					return newFixedLengthResponse(Response.Status.ACCEPTED, null, "");
				}
			}
			else
			{
				// Any other uri is the path of a local file on the shared storage to stream
				FileInputStream fileInputStream = null;

				try
				{
					final String path = uri;
					final File file = new File(path);
					if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(file.getCanonicalFile())))
					{
						throw new FileNotFoundException(path);
					}
					fileInputStream = new FileInputStream(file);
					final long fileSize = file.length();
					String mime;

					try
					{
						mime = URLConnection.getFileNameMap().getContentTypeFor(Uri.encode(path));
					} catch (final Exception e)
					{
						mime = null;
					}

					if (mime == null)
					{
						mime = "image/jpeg";
					}

					final Response response = newFixedLengthResponse(Response.Status.ACCEPTED, mime, fileInputStream, fileSize);
					response.addHeader("Connection", "Keep-alive");
					response.addHeader("Content-Length", Long.toString(fileSize));
					return response;
				} catch (final IOException ioe)
				{
					Log.w("LocalPlayHttpServer", "Cannot stream requested file", ioe);
					return newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "");
				}
			}

			return null;
		}
	}
}
