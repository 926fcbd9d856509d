/*
 * Checked failure of a transfer step. The shouldRestart flag, false by default, marks cases where
 * the upload must begin anew instead of resuming.
 */
package com.calmetra.mobileshare.filetransfer;

public class FileTransferException extends Exception {

	private static final long serialVersionUID = 1L;

	public FileTransferException() {
		super();
	}

	public FileTransferException(String message, Throwable throwable) {
		super(message, throwable);
	}

	public FileTransferException(String message) {
		super(message);
	}

	public FileTransferException(Throwable throwable) {
		super(throwable);
	}

	public boolean shouldRestart;

	public boolean isShouldRestart() {
		return shouldRestart;
	}

	public void setShouldRestart(boolean shouldRestart) {
		this.shouldRestart = shouldRestart;
	}
}
