/*
 * Checked exception whose only constructor takes a message and its underlying cause.
 */
package com.calmetra.mobilesharelib.exception;

public class ParserException extends Exception {
    private static final long serialVersionUID = 1L;

    public ParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
