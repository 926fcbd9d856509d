/*
 * execute runs the whole upload on the task's thread. It decides from the saved ongoing-upload
 * preferences whether to resume, transcodes to a per-request file in the external cache when
 * needed, then builds the FileTransfer and starts or resumes it. A cancel can arrive at any step
 * and shows up through the volatile cancelled flag and by stopping the transcoding or the
 * transfer. The on* methods report progress and outcomes; onCompleted and onError end in finish,
 * which files the request in UploadsManager's pending or history map, saves them and settles the
 * batch notification.
 */
package com.calmetra.mobileshare.upload;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.calmetra.mobileshare.filetransfer.FileTransfer;
import com.calmetra.mobilesharelib.AppInitializer;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.mobilesharelib.manager.UploadsManager;
import com.calmetra.mobilesharelib.manager.UploadsManager.UploadState;
import com.calmetra.mobilesharelib.model.ServerNode;
import com.calmetra.mobilesharelib.model.UploadRequest;
import com.calmetra.mobilesharelib.upload.Task;
import com.calmetra.mobilesharelib.upload.TaskExecution;
import com.calmetra.mobilesharelib.upload.TaskManager;
import com.calmetra.mobilesharelib.util.FileStorage;
import com.calmetra.mobilesharelib.util.Preferences;
import com.calmetra.transcoding.Transcoding;
import com.calmetra.transcoding.TranscodingException;

import java.io.File;
import java.net.URI;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Uploads one video to the backend at service.url: transcodes it first when its options ask for
 * it, then sends it to upload.service.path/share-id with a FileTransfer, resuming the saved
 * transfer when this request is the ongoing upload. A transfer that fails while the device is
 * offline waits for the connection (UploadQueue.resumePendingUploads); any other failure ends it.
 * Each step goes to the progress notification and the UPLOAD_STATUS broadcast.
 */
final class UploadTask extends Task<Task.TaskResult> {
    final UploadRequest uploadRequest;
    final ServerNode server;
    /**
     * Volatile because cancel() may run on another thread while execute checks this flag between
     * steps.
     */
    volatile boolean cancelled;
    int uploadProgress;
    int transcodingProgress;
    String transactionId;
    FileTransfer fileTransfer;
    private Transcoding transcoding;
    /**
     * Set on the first error, so onError acts only once per task.
     */
    private boolean failed;

    UploadTask(UploadRequest uploadRequest) {
        this.uploadRequest = uploadRequest;
        URI service = URI.create(ServiceConfig.getStringProperty(ServiceConfig.defaultProperties, "service.url"));
        // URI.getPort gives -1 when service.url has no port; the secure flag is true only when the
        // scheme is exactly "https".
        this.server = new ServerNode(service.getScheme(), service.getHost(), service.getPort(), "https".equals(service.getScheme()));
    }

    @Override
    public TaskResult execute() {
        UploadNotifications.showUploadProgress(0, true);
        // The ongoing upload of this request is resumed on its saved node and transfer id, with
        // the file it was transcoded to then
        String id = uploadRequest.getId().toString();
        String tid = Preferences.getString("key_ongoing_upload_tid", null);
        String node = Preferences.getString("key_ongoing_upload_node", null);
        // Resumes only when the saved id is this request's and both a transfer id and a node were
        // saved; if either is missing, the upload starts over.
        boolean resume = id.equals(Preferences.getString("key_ongoing_upload_id", null)) && tid != null && node != null;
        String path = uploadRequest.getFile().getPath();
        // The output is named after the request id, so a resumed run finds the same transcoded
        // file.
        File output = new File(AppInitializer.context.getExternalCacheDir(), id + ".mp4");
        // A resumed transfer must send the bytes it started with, so transcoding is skipped when
        // resuming and the output already exists.
        if (uploadRequest.isTranscodeNecessary() && !(resume && output.exists())) {
            broadcast(UploadState.TRANSCODING, 0, null);
            boolean transcoded = false;
            try {
                transcoding = Transcoding.newTranscoding(path, output.getPath(), uploadRequest.getOptions());
                try {
                    transcoding.setProgressCallback(new TranscodingCallbackAdapter(this));
                    transcoded = transcoding.startSync();
                } finally {
                    // Release runs in finally, so the transcoder is freed even when startSync
                    // throws.
                    transcoding.release();
                }
            } catch (TranscodingException | InterruptedException e) {
                // This call sets failed, so the onError(null) just below returns at once and the
                // exception reported is this one.
                onError(e);
            }
            if (!transcoded) {
                onError(null);
                // INTERRUPTED when the failure came from a cancel, otherwise FAIL.
                return cancelled ? TaskResult.INTERRUPTED : TaskResult.FAIL;
            }
        }
        if (uploadRequest.isTranscodeNecessary()) {
            // This also covers a resume that skipped transcoding: the existing output file is
            // sent.
            path = output.getPath();
        }
        // A cancel that arrives after transcoding ends stops the task here, before any network
        // work.
        if (cancelled) {
            return TaskResult.INTERRUPTED;
        }

        if (!resume) {
            // A new upload gets the node from the configured server; a resume keeps its saved
            // node, since the transfer id belongs to it.
            node = server.getUri(ServiceConfig.getStringProperty(ServiceConfig.defaultProperties, "upload.service.path")).toString();
        }
        String url = node + "/" + uploadRequest.getShareToken();
        fileTransfer = resume ? new FileTransfer(url, path, tid) : new FileTransfer(url, path);
        transactionId = fileTransfer.transferId;
        // Recorded before any byte is sent, so a later run can resume this transfer.
        UploadQueue.saveOngoingUpload(id, transactionId, node);
        fileTransfer.setListener(new FileTransferCallbackAdapter(this));
        broadcast(UploadState.SENDING, uploadProgress, null);

        // The token goes in the x-wittv-identifier header; with no stored token, the header is the
        // empty string.
        Map<String, List<String>> headers = Collections.singletonMap("x-wittv-identifier",
                Collections.singletonList(Preferences.getString("key_token", "")));
        boolean sent = resume ? fileTransfer.resume(headers) : fileTransfer.start(headers);
        // A transfer that fails after a cancel counts as INTERRUPTED, not FAIL.
        return sent ? TaskResult.SUCCESS : cancelled ? TaskResult.INTERRUPTED : TaskResult.FAIL;
    }

    /**
     * Stops the transcoding or the transfer; UploadService keeps the books of the cancelled
     * request.
     */
    @Override
    public void cancel() {
        // Set first, so onError ignores the errors the stop below may raise and execute returns
        // INTERRUPTED.
        cancelled = true;
        try {
            if (transcoding != null) {
                // stopSync throws when the transcoding has already ended; the cancel goes on to
                // the transfer.
                transcoding.stopSync();
            }
        } catch (TranscodingException e) {
            // it had already ended
        }
        if (fileTransfer != null) {
            // The state is marked Stopped before the messaging is stopped and the listener is
            // told.
            fileTransfer.state = FileTransfer.State.Stopped;
            fileTransfer.messageInterface.stop();
            fileTransfer.notifyListener();
        }
    }

    void onTranscodingProgress(int progress) {
        broadcast(UploadState.TRANSCODING, progress, null);
    }

    void onUploadProgress(int progress) {
        // Stored on the request so that finish broadcasts the last known progress.
        uploadRequest.setProgress(progress);
        UploadNotifications.showUploadProgress(progress, false);
        broadcast(UploadState.SENDING, progress, null);
    }

    void onCompleted() {
        uploadRequest.setProgress(100);
        // finish compares this completed count with the ongoing count to decide whether the batch
        // is done.
        Preferences.setInt("key_notification_uploads_ongoing_completed",
                Preferences.getInt("key_notification_uploads_ongoing_completed") + 1);
        finish(UploadState.SENT, null);
    }

    void onStopped() {
        // Only a broadcast: the request's stored state and its place in the maps stay as they are.
        broadcast(UploadState.CANCELED, uploadProgress, null);
    }

    /**
     * Offline, the request waits for the connection and keeps its ongoing transfer; otherwise it
     * goes to the history as failed.
     */
    void onError(Exception exception) {
        // A cancel interrupts the transfer before it calls cancel(), so its future tells of it first
        TaskExecution<?, ?, ?> execution = TaskManager.getInstance().tasks.get(taskId);
        // Returns when the error follows a cancel, repeats an earlier failure, or comes from an
        // execution whose future is cancelled.
        if (cancelled || failed || (execution != null && execution.future.isCancelled())) {
            return;
        }
        failed = true;
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager)
                AppInitializer.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Offline means there is no active network, or it is not connected.
        boolean offline = network == null || !network.isConnected();
        if (!offline) {
            // An online failure forgets the ongoing upload, so a retry starts fresh; offline, it
            // stays so the retry can resume.
            UploadQueue.clearOngoingUpload();
        }
        // Out of this batch's notification totals, as a cancel does
        Preferences.setInt("key_notification_uploads_ongoing_count",
                Math.max(0, Preferences.getInt("key_notification_uploads_ongoing_count") - 1));
        // Both totals are clamped at 0: with a stored size of 0 and an estimate of 5 MB, 0 is
        // stored, not a negative value.
        Preferences.setLong("key_notification_uploads_ongoing_file_size",
                Math.max(0, Preferences.getLong("key_notification_uploads_ongoing_file_size")
                        - uploadRequest.getOptions().getSize(uploadRequest.getFile().getSize(), uploadRequest.getFile().getDuration())));
        finish(offline ? UploadState.WAITING_CONNECTION : UploadState.FAIL, exception);
    }

    /**
     * Stores the request's new state, refreshes the progress notification and broadcasts it.
     */
    private void finish(UploadState state, Exception exception) {
        uploadRequest.setState(state);
        uploadRequest.setTimestamp(Calendar.getInstance());
        // A request waiting for the connection stays in pendingUploads; any other state moves it
        // to the history, which is then saved.
        if (state == UploadState.WAITING_CONNECTION) {
            UploadsManager.pendingUploads.put(uploadRequest.getId(), uploadRequest);
        } else {
            UploadsManager.pendingUploads.remove(uploadRequest.getId());
            UploadsManager.uploadsHistory.put(uploadRequest.getId(), uploadRequest);
            FileStorage.saveObject(".uploads_history.dat", UploadsManager.uploadsHistory);
        }
        // The pending map is saved in every case, since it changes on both paths.
        FileStorage.saveObject(".pending_uploads.dat", UploadsManager.pendingUploads);

        // Example: with 2 completed and a count of 3, a failure lowers the count to 2, so 2 >= 2
        // and the ongoing notifications are cleared.
        if (Preferences.getInt("key_notification_uploads_ongoing_completed")
                >= Preferences.getInt("key_notification_uploads_ongoing_count")) {
            UploadNotifications.clearOngoingNotifications();
        } else {
            UploadNotifications.showUploadProgress(0, false);
        }
        broadcast(state, uploadRequest.getProgress(), exception);
    }

    private void broadcast(UploadState state, int progress, Exception exception) {
        Intent intent = new Intent("com.calmetra.mobileshare.broadcast.action.UPLOAD_STATUS");
        intent.putExtra("com.calmetra.mobileshare.broadcast.extra.UPLOAD_STATUS", state);
        intent.putExtra("com.calmetra.mobileshare.broadcast.extra.UPLOAD_SHARETOKEN", uploadRequest.getShareToken());
        intent.putExtra("com.calmetra.mobileshare.broadcast.extra.UPLOAD_PROGRESS", progress);
        // The exception is null on every call except the one from finish, which passes on what
        // onError was given.
        intent.putExtra("com.calmetra.mobileshare.broadcast.extra.UPLOAD_ERROR_EXCEPTION", exception);
        AppInitializer.context.sendBroadcast(intent);
    }
}
