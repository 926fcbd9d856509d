package com.calmetra.mobileshare.upload;

import android.content.Context;

import com.calmetra.mobileshare.utils.IntentFactory;
import com.calmetra.mobilesharelib.manager.UploadsManager;
import com.calmetra.mobilesharelib.manager.UploadsManager.UploadState;
import com.calmetra.mobilesharelib.model.UploadRequest;
import com.calmetra.mobilesharelib.util.FileStorage;
import com.calmetra.mobilesharelib.util.Preferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Utility class that handles the management of the uploads queue.
 */
public final class UploadQueue {
    /**
     * Starts the upload of a video file.
     * 
     * @param context
     *            Context
     * @param uploadRequest
     *            Upload information
     */
    public static synchronized void startUpload(final Context context,
            final UploadRequest uploadRequest) {
        // Only a new upload requires a file. The state and timestamp are set here, and all queue
        // changes happen later in the service.
        if ((context == null) || (uploadRequest == null) || (uploadRequest.getFile() == null)) {
            return;
        }

        Object[] logArgs = new Object[] {
                uploadRequest.getFile().getFilename()
        };

        // Update the upload request status
        uploadRequest.setState(UploadState.PENDING);
        // This timestamp orders resumed uploads in resumePendingUploads. TimestampComparator needs
        // it to be non-null.
        uploadRequest.setTimestamp(Calendar.getInstance());

        // Start the upload service
        context.startService(IntentFactory.createUploadIntent(context,
                "com.calmetra.mobileshare.intent.action.UPLOAD_VIDEO", uploadRequest));
    }

    /**
     * Cancels the upload of a video file.
     * 
     * @param context
     *            Context
     * @param uploadRequest
     *            Upload information
     */
    public static synchronized void cancelUpload(final Context context,
            final UploadRequest uploadRequest) {
        // This only sends the cancel intent. The counters, history and task cancellation are
        // handled by the service.
        if ((context == null) || (uploadRequest == null) || (uploadRequest.getFile() == null)) {
            return;
        }

        Object[] logArgs = new Object[] {
                uploadRequest.getFile().getFilename()
        };

        // Start the upload service
        context.startService(IntentFactory.createUploadIntent(context,
                "com.calmetra.mobileshare.intent.action.CANCEL_UPLOAD_VIDEO", uploadRequest));
    }

    /**
     * Restarts the upload of a video file.
     * 
     * @param context
     *            Context
     * @param uploadRequest
     *            Upload information
     */
    public static synchronized void restartUpload(final Context context,
            final UploadRequest uploadRequest) {
        if ((context == null) || (uploadRequest == null) || (uploadRequest.getFile() == null)) {
            return;
        }

        Object[] logArgs = new Object[] {
                uploadRequest.getFile().getFilename()
        };

        // Remove the upload request from the uploads history
        UploadsManager.uploadsHistory.remove(uploadRequest.getId());
        // The request is removed from history and the file is saved before the upload is started
        // again, so one request is never both in history and pending.
        FileStorage.saveObject(".uploads_history.dat",
                UploadsManager.uploadsHistory);

        // Start the upload
        UploadQueue.startUpload(context, uploadRequest);
    }

    /**
     * Resumes the pending uploads.
     * 
     * @param context
     *            Context
     */
    public static synchronized void resumePendingUploads(final Context context) {
        if (context == null) {
            return;
        }

        // Check if pending uploads exist and, if so, process them
        List<UploadRequest> list = new ArrayList<UploadRequest>(UploadsManager.pendingUploads.values());
        // The list is copied from the map values so that sorting it does not touch the pending
        // map.
        if (!list.isEmpty()) {
            Object[] logArgs = new Object[] {
                    list.size()
            };

            // Order list by timestamp
            Collections.sort(list, new TimestampComparator());

            // Uploads are resumed oldest first. Only those waiting for a connection are resumed,
            // and each is marked PENDING before its intent is sent, so a second call does not
            // resend it.
            for (UploadRequest uploadRequest : list) {
                // Resume only the uploads that were waiting for a connection
                if (uploadRequest.getState() == UploadState.WAITING_CONNECTION) {
                    uploadRequest.setState(UploadState.PENDING);
                    // Start the upload service
                    context.startService(IntentFactory.createUploadIntent(context,
                            "com.calmetra.mobileshare.intent.action.RESUME_UPLOAD_VIDEO", uploadRequest));
                }
            }
        }
    }

    /**
     * Saves the ongoing upload information.
     * 
     * @param uploadId
     *            Upload id
     * @param transactionId
     *            Transaction id
     * @param nodePath
     *            Upload node path
     */
    public static synchronized void saveOngoingUpload(final String uploadId,
            final String transactionId, final String nodePath) {
        // The upload id and transaction id are required. The node path may be null.
        if ((uploadId == null) || (transactionId == null)) {
            return;
        }

        // Store the ongoing upload
        Preferences.setString("key_ongoing_upload_id", uploadId);
        Preferences.setString("key_ongoing_upload_tid", transactionId);
        Preferences.setString("key_ongoing_upload_node", nodePath);
    }

    /**
     * Clears the ongoing upload information.
     */
    public static synchronized void clearOngoingUpload() {
        // Setting each key to null clears the stored ongoing upload.
        Preferences.setString("key_ongoing_upload_id", null);
        Preferences.setString("key_ongoing_upload_tid", null);
        Preferences.setString("key_ongoing_upload_node", null);
    }
}
