/*
 * Checked root of the library exceptions, extending Exception directly; the runtime, timeout and
 * session builder exceptions do not extend it, so catches of this type miss them.
 */
package com.calmetra.mobileshare.client.exception;

public class MobileShareLibException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Main exception class for the MobileShareLib.
	 */
	public MobileShareLibException()
	{
		super();
	}

	public MobileShareLibException(String message)
	{
		super(message);
	}

	public MobileShareLibException(Throwable exception)
	{
		super(exception);
	}

	public MobileShareLibException(String message, Throwable exception)
	{
		super(message, exception);
	}
}
