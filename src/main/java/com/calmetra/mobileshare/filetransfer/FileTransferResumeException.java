/*
 * Failure raised while asking the server for resume state. retryAfter holds seconds, or -1 when
 * unknown. Its own shouldRestart field hides the parent's, and the overridden accessors use that
 * field.
 */
package com.calmetra.mobileshare.filetransfer;

public class FileTransferResumeException extends FileTransferException {

	private static final long serialVersionUID = 1L;

	public FileTransferResumeException() {
		super();
	}

	public FileTransferResumeException(String message) {
		super(message);
	}

	public int retryAfter = -1;

	public int getRetryAfter() {
		return retryAfter;
	}

	public void setRetryAfter(int retryAfter) {
		this.retryAfter = retryAfter;
	}

	public boolean shouldRestart;

	@Override
	public boolean isShouldRestart() {
		return shouldRestart;
	}

	@Override
	public void setShouldRestart(boolean shouldRestart) {
		this.shouldRestart = shouldRestart;
	}

}
