/*
 * Serializes pairing details into a standalone UTF-8 XML document whose single empty pair element
 * holds the seven given values as attributes.
 */
package com.calmetra.companionlib.pair;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class PairXmlBuilder
{
	private final static String TAG = PairXmlBuilder.class.getSimpleName();
	/**
	 * An IllegalArgumentException, IllegalStateException or IOException from the serializer yields
	 * an empty string rather than partial output, so an empty result means the build failed.
	 */
	public static String buildPairXml(String guid, String type, String ip, String cid, String key, String name, int port)
	{
		String str = "";
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try 
		{
		    xmlSerializer.setOutput(writer);
		    xmlSerializer.startDocument("UTF-8", true);
		    xmlSerializer.startTag("", "pair");	
		    	xmlSerializer.attribute("", "guid", guid);
		    	xmlSerializer.attribute("", "type", type);
		    	xmlSerializer.attribute("", "ip", ip);
		    	xmlSerializer.attribute("", "cid", cid); 
		    	xmlSerializer.attribute("", "key", key); 
		    	xmlSerializer.attribute("", "name", name); 
		    	// The port is written as decimal text, so port 8080 becomes port="8080".
		    	xmlSerializer.attribute("", "port", String.valueOf(port)); 
		     xmlSerializer.endTag("", "pair");	
		    xmlSerializer.endDocument();
		    str = writer.toString();
		} 
		catch (IllegalArgumentException e)
		{
			str = "";
		}
		catch (IllegalStateException e)
		{
			str = "";
		} 
		catch (IOException e)
		{
			str = "";
		}
		return str;
		
	}

}
