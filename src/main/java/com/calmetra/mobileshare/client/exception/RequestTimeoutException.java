/*
 * Checked exception whose only constructor sets no message or cause.
 */
package com.calmetra.mobileshare.client.exception;

public class RequestTimeoutException extends Exception
{
	private static final long serialVersionUID = 1L;

	public RequestTimeoutException()
	{
	}
}
