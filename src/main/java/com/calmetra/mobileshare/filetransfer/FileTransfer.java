/*
 * Tracks one file upload through its states and drives it over an HttpTransferSender built around
 * this object. start() runs a TransferTask on the calling thread, but only from Unstarted.
 * resume() works only from Stopped. It asks the server for the byte range already received, skips
 * that many bytes of the local file and uploads the rest. Both return true only when the state
 * ends at Completed, and every state change is announced through notifyListener. advanceOffset
 * moves resumeOffset forward and triggers throttled progress reports.
 */
package com.calmetra.mobileshare.filetransfer;

import com.calmetra.mobileshare.filetransfer.models.FileResumeInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class FileTransfer {
	
    /**
     * Index of the next byte to send on resume: the server's range end plus one, then moved
     * forward by advanceOffset.
     */
    private long resumeOffset;
	public final MessageInterface messageInterface;

	public enum State {
		Unstarted, Started, Stopped, Completed, Error	
	}
	/**
	 * Set by TransferTask from contentLength and reset to 0 by resume; reportProgress subtracts it
	 * from resumeOffset.
	 */
	long remoteId;
	long fileSize;
	final File file;
	private final String filePath;
	final String url;
	public final String transferId;
	public State state;
	/**
	 * Handshake attempts left. TransferTask takes one per POST, and nothing in this class restores
	 * them.
	 */
	int retriesLeft = 3;
	private TransferListener listener;
	private long lastProgressNanos;
	private FileResumeInfo resumeInfo;

	private static AtomicInteger counter = new AtomicInteger(0);
	private static AtomicInteger completedCount = new AtomicInteger(0);

    static final String logTag = FileTransfer.class.getCanonicalName();

    /**
     * Progress callbacks are spaced at least 200 ms apart.
     */
    private static final long progressIntervalNanos = TimeUnit.MILLISECONDS.toNanos(200);

    /**
     * A new transfer gets a random id and the Unstarted state. fileSize is read once here, so
     * later changes to the file are not seen.
     */
    public FileTransfer(String url, String filePath) {
		this.url = url;
		this.filePath = filePath;
		this.file = new File(this.filePath);
		this.fileSize = file.length();
		this.state = State.Unstarted;
		this.lastProgressNanos = 0;
		this.messageInterface = new HttpTransferSender(this);
        this.transferId = UUID.randomUUID().toString();
    }

	/**
	 * For a transfer known by an existing id: it starts as Stopped, so only resume() applies to
	 * it.
	 */
	public FileTransfer(String url, String filePath, String transferId) {
		this.url = url;
		this.filePath = filePath;
		this.file = new File(this.filePath);
		this.fileSize = file.length();
		this.state = State.Stopped;
		this.lastProgressNanos = 0;
		this.messageInterface = new HttpTransferSender(this);
		this.transferId = transferId;
	}

	/**
	 * Runs the whole task while holding this object's lock, so setListener and notifyListener
	 * calls from other threads wait until it returns. Any state but Unstarted returns false with
	 * nothing changed.
	 */
	public final synchronized boolean start(Map<String, List<String>> xAuthHeaders) {
        boolean started = false;
        switch (state) {
        case Unstarted:
            state = State.Started;
            notifyListener();
            new TransferTask(this, xAuthHeaders).run();
            started = state==State.Completed;
            break;
        default:
	        break;
        }
		return started;
	}

	public final synchronized boolean resume(Map<String, List<String>> xAuthHeaders) {
		boolean resumed = false;
		switch (state) {
            case Stopped:
                try {
                    state = State.Started;
                    notifyListener();

                    // With remoteId at 0, progress equals resumeOffset.
                    remoteId = 0;
                    messageInterface.restart();

                    resumeInfo = requestResumeInfo(xAuthHeaders);
                    // Example: a server range ending at 1023 gives resumeOffset 1024, so bytes 0
                    // to 1023 of the file are skipped.
                    resumeOffset = 1 + resumeInfo.range.end;

                    InputStream inputStream;
                    try {
                        inputStream = new FileInputStream(file);
                        inputStream.skip(resumeOffset);
                    } catch (FileNotFoundException e) {
						throw new FileTransferException("Local file was not found");
                    } catch (IOException e) {
                        throw new FileTransferException("General IOException handling input file", e);
                    }

                    MessageResponse resumeResult;

                    try {
                            final String contentType = "application/octet-stream";
						resumeResult = messageInterface.resumeUpload(xAuthHeaders, resumeInfo.data.url, contentType, resumeOffset, fileSize, inputStream);
                        } catch (MessageInterfaceException e) {
                        throw new FileTransferException("Error while sending file", e);
                    }

                    // Stopped during the upload: break leaves the switch before resumed is
                    // computed, so false is returned and the state is left unchanged.
                    if (state == State.Stopped) {
						break;
                    }

                    if (resumeResult == null) {
                        throw new FileTransferException("No result from the server");
                    }

                    // A 200 response that carries a body, or a 204 (no content), counts as completed.
                    switch (resumeResult.statusCode) {
                        case 204:
                        case 200:
                            if (resumeResult.body == null && resumeResult.statusCode != 204) {
                                throw new FileTransferException("No body in result");
                            }
                            state = State.Completed;
                            notifyListener();
                            break;
                        case 413:
                            throw new FileTransferException("File is too large");

                        // Flagged shouldRestart: the server rejected the resume, not the file.
                        case 400:
                            final FileTransferException transferException = new FileTransferException("Bad Request");
                            transferException.setShouldRestart(true);
                            throw transferException;

                        default:
                            throw new FileTransferException("Unexpected result");
                    }
                } catch (InterruptedException e) {
					if (state != State.Stopped) {
                        state = State.Error;
                        notifyListener();
					}
                } catch (FileTransferException e) {
                    state = State.Error;
                    notifyListener();
                }

                resumed = state == State.Completed;
                break;
            default:
                break;
		}
		
		return resumed;
	}

	/*
     * @param listener A listener to call whenever the state changes
     */
    public final synchronized void setListener(TransferListener listener) {
        this.listener = listener;
    }

	/**
	 * Example: resumeOffset 1024 advanced by 512 becomes 1536 before progress is reported.
	 */
	public final void advanceOffset(int bytesToAdvance) {
		resumeOffset += bytesToAdvance;
		reportProgress();
	}

	/**
	 * Maps the server's upload-status reply to resume data. Only a 200 with a body that parses
	 * gives a result; 400 and 404 ask for a restart; 503 may carry a retry delay; any other status
	 * is a plain failure.
	 */
	private FileResumeInfo requestResumeInfo(Map<String, List<String>> xAuthHeaders) throws FileTransferException {

		MessageResponse messageResponse;
		try {
			messageResponse = messageInterface.getUploadInfo(xAuthHeaders, url, transferId);
		} catch (MessageInterfaceException e) {
			throw new FileTransferException("Could not get transfer status response", e);
		}

		FileResumeInfo resumeInfo;
		switch (messageResponse.statusCode) {
            case 200:
                // At this point, the upload is available and ready to be resumed
                final Serializer serializer = new Persister();
                StringReader stReader = new StringReader(messageResponse.body);
                try {
						// Non-strict reading lets elements of the XML that have no matching field
						// in FileResumeInfo pass without error.
						resumeInfo = serializer.read(FileResumeInfo.class, stReader, false);
                } catch (Exception e) {
                    throw new FileTransferException("Could not parse response", e);
                }
                break;
            case 400:
            case 404:
                // There isn't an upload to be resumed
					final FileTransferResumeException uploadToResumeNotFound = new FileTransferResumeException("The remote file to be resumed was not found, restart the transfer");
					uploadToResumeNotFound.setShouldRestart(true);
                throw uploadToResumeNotFound;

            case 503:
                // The upload to be resumed is not available yet, wait and retry in a while
					final FileTransferResumeException uploadToBeResumedIsNotYetAvailable = new FileTransferResumeException(
							"The file to be resumed is not ready yet");
					// Retry-After is copied only when exactly one value in seconds is present;
					// otherwise retryAfter stays at -1.
					List<String> retryAfterValues = messageResponse.headers.get("Retry-After");
                if (retryAfterValues != null && retryAfterValues.size() == 1) {
						try {
							uploadToBeResumedIsNotYetAvailable.setRetryAfter(Integer.parseInt(retryAfterValues.get(0)));
						} catch (NumberFormatException e) {
							// An HTTP-date value leaves retryAfter at -1.
						}
                }
                throw uploadToBeResumedIsNotYetAvailable;
            default:
                throw new FileTransferException("Unhandled response from the server");
        }
        return resumeInfo;
    }

    /*
     * Notifies the listener, if there is one, of the new state
     */
    public final synchronized void notifyListener() {
        if (listener != null) {
            listener.onStateChanged(this, state);
        }
    }

    /*
     * Reports the progress to the listener, if there is one, at most once per progress interval
     */
    private synchronized void reportProgress() {
        if (listener != null) {
            long nowNanos = System.nanoTime();
            // Example: after a report at time t, a call at t+150 ms is skipped and one at t+250 ms
            // is sent.
            if (nowNanos - lastProgressNanos > progressIntervalNanos) {
                // A remoteId above resumeOffset is clamped to 0; for example, 5000 against 3000
                // reports 0 rather than -2000.
                listener.onProgress(fileSize, Math.max(0, resumeOffset - remoteId));
                lastProgressNanos = nowNanos;
            }
        }
    }
}
