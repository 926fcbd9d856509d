/*
 * Performs a fresh upload for a FileTransfer on the calling thread. It fetches contentLength into
 * remoteId, then sends handshake POSTs until one returns 204 or the retries run out. It then
 * uploads the whole file and sets Completed on a 200 whose body parses. Between steps it checks
 * that the state is still Started and returns without changes if not, so an outside stop never
 * turns into Error. Any other failure sets Error and notifies the listener.
 */
package com.calmetra.mobileshare.filetransfer;

import com.calmetra.mobileshare.filetransfer.FileTransfer.State;
import com.calmetra.mobileshare.filetransfer.models.File;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

final class TransferTask implements Runnable {

	final FileTransfer transfer;
    private Map<String, List<String>> headers;

    public TransferTask(FileTransfer fileTransfer, Map<String, List<String>> headers) {
		this.transfer = fileTransfer;
		this.headers = headers;
    }

	@Override
	public final void run() {
        try {

            try {
				// The value stored here is the baseline that reportProgress subtracts when
				// reporting bytes sent.
				transfer.remoteId = transfer.messageInterface.contentLength(transfer.transferId, transfer.file.getName(), "application/octet-stream");
            } catch (InterruptedException e1) {
                throw e1;
            }

            // Initial handshake
            MessageResponse postResult = null;
            try {
                // Example with 3 retries: 500, 500, 500 throws after the third; a 204 on the
                // second breaks with 1 left; a 401 throws at once.
                while (transfer.retriesLeft > 0) {
					if (transfer.state != State.Started) {
                        break;
                    }
					transfer.retriesLeft--;

					postResult = transfer.messageInterface.postRequest(headers, transfer.url);

                    if (postResult.statusCode == 204) {
                        break;
					} else if (postResult.statusCode == 401) {
                        throw new FileTransferException("Authentication is not supported!");
                    } else {
                        if (transfer.retriesLeft <= 0) {
                            throw new FileTransferException("Could not complete request, due to exausted retries!");
                        }
                    }
                }
            } catch (MessageInterfaceException e) {
                throw new FileTransferException("Failed to perform initial handshake", e);
            }

			// The loop also ends when the state leaves Started, so this check keeps a stopped
			// transfer from uploading.
			if (transfer.state != State.Started) {
                    // ignore
				return;
            }

			MessageResponse result = null;
            try {
				InputStream inputStream = new FileInputStream(transfer.file);
				result = transfer.messageInterface.uploadFile(headers, transfer.url, transfer.transferId, transfer.file.getName(), "application/octet-stream", transfer.fileSize,
						inputStream);
            } catch (MessageInterfaceStoppedException e) {
                // ignore
                return;
            } catch (MessageInterfaceException e) {
                throw new FileTransferException("Failed to send file", e);
            } catch (FileNotFoundException e) {
				throw new FileTransferException("File not found");
            }
			// Checked again because a stop can arrive while the upload is running.
			if (transfer.state != State.Started) {
                //ignore
                return;
            }
			if (result == null) {
                throw new FileTransferException("No result");
            }
            switch (result.statusCode) {
                case 200:
                    if (result.body == null) {
                        throw new FileTransferException("No body in result");
                    }
				File file;
                    Serializer sr = new Persister();
                    StringReader sReader = new StringReader(result.body);
                    // A body that does not parse as a File response ends in Error rather than
                    // Completed.
                    try {
						file = sr.read(File.class, sReader, false);
                    } catch (Exception e) {
                        throw new FileTransferException("Could not parse response", e);
                    }
					transfer.state = State.Completed;
					transfer.notifyListener();
                    break;
                case 413:
                    throw new FileTransferException("File is too large");
                default:
                    throw new FileTransferException("Unexpected result");
            }
		} catch (InterruptedException e) {
			if (transfer.state != State.Stopped) {
				transfer.state = State.Error;
				transfer.notifyListener();
			}
		} catch (FileTransferException e) {
			transfer.state = State.Error;
			transfer.notifyListener();
		} catch (Exception e) {
			transfer.state = State.Error;
			transfer.notifyListener();
		}
    }
}
