/*
 * Checked MobileShareLibException subtype that takes only an optional message, with no constructor
 * accepting a cause.
 */
package com.calmetra.mobileshare.client.exception;

public class CapabilitiesException extends MobileShareLibException
{
	private static final long serialVersionUID = 1L;

	public CapabilitiesException()
	{
		super();
	}

	public CapabilitiesException(String message)
	{
		super(message);
	}
}
