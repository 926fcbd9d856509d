/*
 * Unchecked exception needing no throws clause; its constructors take nothing, a cause, or a
 * message with a cause, but never a message alone.
 */
package com.calmetra.mobileshare.client.exception;

public class MobileShareLibRuntimeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public MobileShareLibRuntimeException()
	{
	}

	public MobileShareLibRuntimeException(Throwable exception)
	{
		super(exception);
	}

	public MobileShareLibRuntimeException(String message,
			Throwable exception)
	{
		super(message, exception);
	}
}
