/*
 * Transport contract used by FileTransfer and TransferTask. contentLength supplies the value
 * stored as remoteId, postRequest is the handshake, and uploadFile sends a whole file.
 * getUploadInfo and resumeUpload continue an upload from an offset. restart is called before each
 * resume.
 */
package com.calmetra.mobileshare.filetransfer;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface MessageInterface {

	public long contentLength(String transferId, String filename, String fileContentType) throws InterruptedException; 

	public MessageResponse postRequest(Map<String, List<String>> headers, String url) throws MessageInterfaceException; 

	public MessageResponse getUploadInfo(Map<String, List<String>> headers, String url, String transferId) throws MessageInterfaceException;

	/**
	 * contentOffset is the first byte to send; inputStream is expected to be positioned there
	 * already.
	 */
	public MessageResponse resumeUpload(Map<String, List<String>> headers, String url, String contentType, long contentOffset, long contentLength, InputStream inputStream) throws MessageInterfaceException, InterruptedException; 

	public MessageResponse uploadFile(Map<String, List<String>> headers, String url, String transferId, String fileName, String fileContentType, long fileSize, InputStream fileStream) throws MessageInterfaceException; 

	public void stop();

	public void restart();

}
