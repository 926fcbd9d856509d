/*
 * Checked MobileShareLibException subtype and the parent of CameraUnavailableException, so
 * catching it also catches that type; constructors forward message and cause unchanged.
 */
package com.calmetra.mobileshare.client.exception;

public class CaptureInterfaceException extends MobileShareLibException
{
	private static final long serialVersionUID = 1L;

	public CaptureInterfaceException()
	{
		super();
	}

	public CaptureInterfaceException(String message, Throwable throwable)
	{
		super(message, throwable);
	}

	public CaptureInterfaceException(String message)
	{
		super(message);
	}

	public CaptureInterfaceException(Throwable throwable)
	{
		super(throwable);
	}
}
