/*
 * Sends form-style "op=..." commands to a paired device and reads XML replies. A static block
 * builds one shared HTTP client with a request interceptor and a response interceptor. execute
 * posts a payload to the device URI and stores the Pairing in the request context under "Pairing"
 * so the interceptors can reach it. createPairing performs the pair operation and wraps the
 * refined Pairing, which the instance methods then target. I/O and parse errors are caught and
 * surface as null, false or nothing.
 */
package com.calmetra.companionlib.sdk;

import com.calmetra.companionlib.pair.Pairing;
import com.calmetra.companionlib.pair.PairingTarget;
import com.calmetra.companionlib.utils.LocalPlayUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpCompanion implements Serializable
{

    private static final long serialVersionUID = 1L;

    /**
     * One client is shared by every instance; its ThreadSafeClientConnManager lets concurrent
     * calls reuse pooled connections.
     */
    private static DefaultHttpClient httpClient;
    /**
     * This stays null if newInstance throws, because that exception is caught and dropped.
     */
    private static XmlPullParserFactory parserFactory;
    private Pairing device;

    static
    {
	BasicHttpParams connectionParams = new BasicHttpParams();

	SchemeRegistry reg = new SchemeRegistry();
	reg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	reg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

	ThreadSafeClientConnManager clientMgr = new ThreadSafeClientConnManager(connectionParams, reg);

	httpClient = new DefaultHttpClient(clientMgr, connectionParams);
	httpClient.addRequestInterceptor(new RequestSigner());
	httpClient.addResponseInterceptor(new ResponseVerifier());

	// Disables the Expect: 100-continue handshake
	httpClient.getParams().setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
	try
	{
	    parserFactory = XmlPullParserFactory.newInstance();
	}
	catch (XmlPullParserException e)
	{
	}
    }

    /**
     * A fresh context is built per request, so concurrent calls for different devices do not see
     * each other's Pairing.
     */
    private static InputStream execute(HttpEntity payload, Pairing device) throws IOException
    {

	// Create a response handler
	StreamResponseHandler streamResponseHandler = new StreamResponseHandler();

	// create a local execution context
	HttpContext localContext = new BasicHttpContext();

	// Attach device info for the interceptors
	localContext.setAttribute("Pairing", device);

	// execute the request
	HttpPost httppost = new HttpPost(device.getURI());
	httppost.setEntity(payload);

	// The stream is whatever StreamResponseHandler returns; callers treat null as failure.
	InputStream in = httpClient.execute(httppost,streamResponseHandler, localContext);

	return in;
    }

    public static HttpCompanion createPairing(PairingTarget target)
    {
	Pairing device = Pairing.createPairing(target);
	if (device == null)
	{
	    return null;
	}
	try
	{
	    // %S upper-cases the formatted key text, while the name goes through %s unchanged; neither
	    // value is URL-encoded.
	    String pairOperation = String.format("op=pair&key=%S&name=%s", ByteUtils.bytesToHex(device.getDeviceKey(), 4),
		    LocalPlayUtils.getDeviceName());
	    InputStream responseStream = execute(new StringEntity(pairOperation), device);
	    if (responseStream != null)
	    {
		XmlPullParser parser = parserFactory.newPullParser();
		parser.setInput(responseStream, null);
		// The XML reply is parsed into a new Pairing, which replaces the preliminary one and
		// becomes this instance's target.
		device = Pairing.createPairing(device, parser);
		return new HttpCompanion(device);
	    }
	}
	catch (IOException e)
	{
	}
	catch (XmlPullParserException e)
	{
	}

	// This is reached on a null response, an I/O failure or an XML failure.
	return null;
    }

    public HttpCompanion(Pairing device)
    {
	this.device = device;
    }

    /**
     * The response is discarded, so failures are not visible to the caller.
     */
    public void Send(String payload)
    {
	try
	{
	    execute(new StringEntity(payload), device);
	}
	catch (IOException e)
	{
	    // ignored
	}
    }

    public void SendRemoteKey(String keyValue)
    {
	String remoteKeyOperation = String.format("op=remotekey&key=%s", keyValue);
	try
	{
	    execute(new StringEntity(remoteKeyOperation), device);
	}
	catch (IOException e)
	{
	    // ignored
	}
    }

    /**
     * Returns true whenever any response stream comes back; its content is never inspected.
     */
    public boolean sendCmd(String value)
    {
	String request = String.format("op=%s", value);
	try
	{
	    InputStream response = execute(new StringEntity(request), device);
	    if (response != null)
	    {
		return true;
	    }
	}
	catch (IOException e)
	{
	    // ignored
	}
	return false;
    }

    public boolean sendOpenURLCmd(String url)
    {
	String request = String.format("op=open&url=%s", url);
	try
	{
	    InputStream response = execute(new StringEntity(request), device);
	    if (response != null)
	    {
		return true;
	    }
	}
	catch (IOException e)
	{
	    // ignored
	}
	return false;
    }

    public boolean sendEvent(String event)
    {
	String request = String.format("op=event&event=%s", event);
	try
	{
	    InputStream response = execute(new StringEntity(request), device);
	    if (response != null)
	    {
		return true;
	    }
	}
	catch (IOException e)
	{
	    // ignored
	}
	return false;

    }

    public String getProgramId()
    {
	String result = null;
	try
	{
	    InputStream in = execute(new StringEntity("op=state&source=local://tv&path=programExtID"), device);
	    if (in != null)
	    {

		// A new factory is created per call instead of using the shared parserFactory.
		XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
		XmlPullParser xmlPullParser = xmlFactory.newPullParser();

		xmlPullParser.setInput(in, null);

		int eventType = -1;

		// Take the value of the last "item" element
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
		    // eventType starts at -1, so the first pass only advances the parser. Each "item"
		    // start tag overwrites result, so the last one wins, and null is returned if there is
		    // none.
		    if (eventType == XmlPullParser.START_TAG)
		    {
			String serviceName = xmlPullParser.getName();
			if (serviceName.equals("item"))
			{
			    result = xmlPullParser.getAttributeValue(null, "value");
			}
		    }
		    eventType = xmlPullParser.next();
		}
		return result;
	    }
	}
	catch (XmlPullParserException e)
	{
	}
	catch (IOException e)
	{
	}
	return result;

    }

    /**
     * Returns the stationExtID reported by the device.
     * 
     * @return extId, null if something went wrong
     */
    public String getStationId()
    {
	// This follows the same flow as getProgramId, but queries the stationExtID path.
	String result = null;
	try
	{
	    InputStream in = execute(new StringEntity("op=state&source=local://tv&path=stationExtID"), device);
	    if (in != null)
	    {

		XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
		XmlPullParser xmlPullParser = xmlFactory.newPullParser();

		xmlPullParser.setInput(in, null);

		int eventType = -1;

		// Take the value of the last "item" element
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
		    if (eventType == XmlPullParser.START_TAG)
		    {
			String serviceName = xmlPullParser.getName();
			if (serviceName.equals("item"))
			{
			    result = xmlPullParser.getAttributeValue(null, "value");
			}
		    }
		    eventType = xmlPullParser.next();
		}
		return result;
	    }
	}
	catch (XmlPullParserException e)
	{
	}
	catch (IOException e)
	{
	}
	return result;

    }

    public void tuneChannel(String channelId)
    {
	// channelId is inserted unencoded, and the outcome is lost because Send discards the response.
	String request = String.format("op=tune&type=channel&s=%s", channelId);
	Send(request);
    }
}
