package com.calmetra.companionlib.exception;

/**
 * Defines a custom exception thrown when a parser error occurs
 */
public class ParserException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Keeps the original failure as the cause so callers can trace where parsing broke.
	 */
	public ParserException(String detailMessage, Throwable throwable) 
	{
		super(detailMessage, throwable);
	}
}
