/*
 * Checked exception type that callers catching CaptureInterfaceException also catch; its
 * constructors forward a message, a cause, or both, to the parent unchanged.
 */
package com.calmetra.mobileshare.client.exception;

public class CameraUnavailableException extends CaptureInterfaceException
{
	private static final long serialVersionUID = 1L;

	public CameraUnavailableException()
	{
		super();
	}

	public CameraUnavailableException(String message, Throwable throwable)
	{
		super(message, throwable);
	}

	public CameraUnavailableException(String message)
	{
		super(message);
	}

	public CameraUnavailableException(Throwable throwable)
	{
		super(throwable);
	}
}
