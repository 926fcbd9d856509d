package com.calmetra.mobileshare.upload;

import com.calmetra.mobileshare.filetransfer.FileTransfer;
import com.calmetra.mobileshare.filetransfer.FileTransfer.State;
import com.calmetra.mobileshare.filetransfer.TransferListener;
import com.calmetra.mobilesharelib.manager.ServiceConfig;

import java.net.URI;

/**
 * Adapter for the file transfer listener used to report the file transfer progress,
 * completed operation or error state.
 */
final class FileTransferCallbackAdapter implements TransferListener {
    /** Upload task. */
    final UploadTask upload;

    /**
     * Constructor.
     * 
     * @param task
     *            Upload task
     */
    FileTransferCallbackAdapter(final UploadTask task) {
        this.upload = task;
    }

    @Override
    public final void onProgress(final long total, final long progress) {
        // A total of 0 would divide by zero. Progress after cancellation is ignored.
        if ((total == 0) || this.upload.cancelled) {
            return;
        }

        // Compute the upload percentage and report the upload progress
        int percentage = (int) ((100L * progress) / total);
        // Only a rise in the percentage is reported. For example, 400 of 1000 gives 40, which is
        // reported only if the last value was below 40.
        if ((percentage - this.upload.uploadProgress <= 0) || (percentage >= 101)) {
            return;
        }

        // Log information
        Object[] logArgs =
                new Object[] {
                        progress, total, percentage
                };

        this.upload.uploadProgress = percentage;

        this.upload.onUploadProgress(percentage);

        // Resolve the URI of the upload service path
        URI uri =
                this.upload.server.getUri(ServiceConfig.getStringProperty(
                        ServiceConfig.defaultProperties, "upload.service.path"));

        // Save the ongoing upload information
        if (uri != null) {
            // The ongoing upload is saved again on every reported rise. saveOngoingUpload ignores
            // the call while the transaction id is null.
            UploadQueue.saveOngoingUpload(this.upload.uploadRequest.getId().toString(), this.upload.transactionId,
                    uri.toString());
        }
    }

    @Override
    public final void onStateChanged(final FileTransfer source, final State state) {
        Object[] logArgs =
                new Object[] {
                        source, state
                };

        // Only Error, Completed and Stopped are handled, and errors carry no exception. Other
        // states are ignored.
        switch (state) {
            case Error:
                this.upload.onError((Exception) null);
                break;
            case Completed:
                // Clear the ongoing upload information
                UploadQueue.clearOngoingUpload();

                // Log information
                logArgs =
                        new Object[] {
                                this.upload.uploadRequest.getFile().getPath(), this.upload.transactionId
                        };

                // Notify the upload as completed
                this.upload.onCompleted();
                // The saved ongoing upload is cleared before onCompleted is called.
                break;
            case Stopped:
                this.upload.onStopped();
                break;
            default:
                break;
        }
    }
}
