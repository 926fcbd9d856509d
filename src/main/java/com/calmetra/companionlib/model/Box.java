package com.calmetra.companionlib.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * This class defines what is a Box
 */
public class Box implements Serializable
{
	private static final long serialVersionUID = 1L;
	@SuppressWarnings("unused")
	private static final String TAG = Box.class.getSimpleName();
	
	private String usn;
	private String name;
	private String changedName;
	private String hostname;
	private int port;
	/**
	 * Stays 0 when the hostname is not four dot-separated parts or its last part is not a number.
	 */
	private int lastIpNumber = 0;
	private boolean defaultName = false;
	
	/**
	 * Constructor with no arguments
	 */
	public Box(){
		super();
	}
	
	/**
	 * Constructor
	 * 
	 * @param usn - USN of the box
	 * @param name - name of the box
	 * @param location - location ip:port
	 */
	public Box(String usn, String name, String location
			)
	{
		super();
		
		this.usn = usn;
		try
		{
			// Names arrive URL-encoded, e.g. "Living%20Room" becomes "Living Room"; if decoding
			// throws, the raw name is kept.
			name = URLDecoder.decode(name, "UTF-8");
		}
		catch(UnsupportedEncodingException e)
		{
		}
		catch(IllegalArgumentException e)
		{
		}
		this.name = name;
		
		/** Extract data from location */
		String[] components = location.split(":");
		
		try
		{
			// Hostname is assigned before parsing, so it survives even when the last-octet parse
			// fails.
			this.hostname = components[0];
			this.lastIpNumber = Integer.parseInt(this.hostname.split("\\.")[3]);
		}
		catch(NumberFormatException e)
		{
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
		}
		
		try
		{
			this.port = Integer.parseInt(components[1]);
		}			
		catch(NumberFormatException e)
		{
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
		}
	}

	/**
	 * @return the box id
	 */
	public String getUsn()
	{
		return usn;
	}

	/**
	 * @return the box name
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * Define the name of the box
	 * 
	 * @param name - the name of a box
	 */	
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * Returns the changed name if one is set, otherwise the box name.
	 * 
	 * @return the box name
	 */
	public String getDisplayName()
	{
		if (TextUtils.isEmpty(changedName))
		{
			return name;
		}
		
		return changedName;
	}

	/**
	 * @return the box's host name 
	 */
	public String getHostname()
	{
		return hostname;
	}
	
	/**
	 * @return the box port
	 */
	public int getPort()
	{
		return port;
	}
	
	/**
	 * Set new port for the box
	 * 
	 * @param port
	 */
	public void setPort(int port)
	{
		this.port = port;
	}
	
	public void setChangedName(String name)
	{
		changedName = name;
	}
	
	public boolean isDefaultName()
	{
		return defaultName;
	}
	
	public void setDefaultName(boolean value)
	{
		defaultName = value;
	}
	
	/** Returns the last number of the Ip Address */
	public int getLastIpNumber()
	{
		return lastIpNumber;
	}
	
	@Override
	public String toString() 
	{
		return String.format("Box [usn=%s, name=%s, changedName=%s, defaultName=%s, hostname=%s, port=%s]", 
				usn, name, changedName, defaultName, hostname, port);
	}

	/**
	 * Boxes are equal when their hostnames match; usn, name, port and display name are ignored.
	 */
	@Override
	public boolean equals(Object o)
	{
		// compare box hostname
		
		return this == o || (o instanceof Box && TextUtils.equals(this.getHostname(), ((Box) o).getHostname()));
	}

	@Override
	public int hashCode()
	{
		return hostname == null ? 0 : hostname.hashCode();
	}
}
