/*
 * Checked exception extending Exception directly, not MobileShareLibException, so catches of the
 * library base type miss it; constructors forward message, cause, or both.
 */
package com.calmetra.mobileshare.client.exception;

public class SessionBuilderException extends Exception
{
	private static final long serialVersionUID = 1L;

	public SessionBuilderException()
	{
		super();
	}

	public SessionBuilderException(String message)
	{
		super(message);
	}

	public SessionBuilderException(Throwable exception)
	{
		super(exception);
	}

	public SessionBuilderException(String message, Throwable exception)
	{
		super(message, exception);
	}
}
