package com.calmetra.transcoding;

/**
 * Defines an exception that will be thrown while trying to operate
 * a transcoding operation.
 */
public class TranscodingException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Checked, so callers of start, stop and release must handle it; state errors include the
     * current state in the message.
     */
    public TranscodingException() {
        super();
    }

    public TranscodingException(String message) {
        super(message);
    }

    public TranscodingException(Throwable cause) {
        super(cause);
    }

    public TranscodingException(String message, Throwable cause) {
        super(message, cause);
    }
}
