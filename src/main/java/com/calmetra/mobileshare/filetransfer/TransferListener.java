package com.calmetra.mobileshare.filetransfer;

/*
 * A delegate interface for a TransferListener
 */
public interface TransferListener {

	/*
	 * Is called whenever the state changes
	 */
	public void onStateChanged(FileTransfer transfer, FileTransfer.State state);

    /*
     * @param fileSize The size of the file being transferred in bytes
     * @param progress The current number of bytes transferred so far
     */
    public void onProgress(long fileSize, long progress);
}
