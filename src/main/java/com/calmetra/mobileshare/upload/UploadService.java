package com.calmetra.mobileshare.upload;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.calmetra.mobileshare.MobileShare;
import com.calmetra.mobileshare.receivers.NotificationDismissedReceiver;
import com.calmetra.mobileshare.ui.main.MainActivity;
import com.calmetra.mobilesharelib.manager.UploadsManager;
import com.calmetra.mobilesharelib.manager.UploadsManager.UploadState;
import com.calmetra.mobilesharelib.model.UploadRequest;
import com.calmetra.mobilesharelib.upload.TaskCanceller;
import com.calmetra.mobilesharelib.upload.TaskExecution;
import com.calmetra.mobilesharelib.upload.TaskManager;
import com.calmetra.mobilesharelib.upload.TaskSubmitter;
import com.calmetra.mobilesharelib.util.FileStorage;
import com.calmetra.mobilesharelib.util.Preferences;

import java.util.Calendar;
import java.util.UUID;

/**
 * Upload service that handles all upload operations, such as starting a new upload, cancelling an ongoing upload and
 * resuming an existing upload.
 */
public class UploadService extends IntentService {
    /** Call back to process the connectivity broadcast messages. */
    private BroadcastReceiver connectivityReceiver;

    /**
     * The receiver is created once per instance so that onCreate registers, and onDestroy
     * unregisters, the same object.
     */
    public UploadService(String name) {
        super(name);
        this.connectivityReceiver = new ConnectivityStatusReceiver(this);
    }

    /**
     * Constructor.
     */
    public UploadService() {
        // The system creates services through this no-argument constructor.
        super("UploadService");
        this.connectivityReceiver = new ConnectivityStatusReceiver(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        IBinder binder = super.onBind(intent);

        return binder;
    }

    /**
     * The builders and pending intents go into static fields of UploadNotifications.
     * showUploadProgress uses them without null checks, so it must not run before this method.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder uploadingBuilder = new NotificationCompat.Builder(UploadService.this);
        NotificationCompat.Builder completedBuilder = new NotificationCompat.Builder(UploadService.this);
        Intent intent = null;

        UploadNotifications.notificationManager = notificationManager;
        UploadNotifications.uploadingBuilder = uploadingBuilder;
        UploadNotifications.completedBuilder = completedBuilder;

        // Intent to be used to clear the notification
        intent = new Intent(MobileShare.appContext, NotificationDismissedReceiver.class);
        intent.setAction("com.calmetra.mobileshare.intent.action.CLEAR_NOTIFICATION");
        // Request codes 123, 654 and 321 keep the pending intents apart. The two activity intents
        // share an action and differ only in an extra, which does not count when pending intents
        // are matched. If they shared a code, one would replace the other.
        UploadNotifications.clearIntent =
                PendingIntent.getBroadcast(MobileShare.appContext, 123, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Intent to be used to open the upload history and reset the notifications counters
        intent = new Intent(MobileShare.appContext, MainActivity.class);
        intent.setAction("com.calmetra.mobileshare.intent.action.OPEN_UPLOADS_HISTORY");
        intent.putExtra("com.calmetra.mobileshare.intent.extra.NOTIFICATION_RESET_COUNTERS", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        UploadNotifications.resetCountersIntent =
                PendingIntent.getActivity(MobileShare.appContext, 654, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Intent to be used to open the upload history
        intent = new Intent(MobileShare.appContext, MainActivity.class);
        intent.setAction("com.calmetra.mobileshare.intent.action.OPEN_UPLOADS_HISTORY");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        UploadNotifications.contentIntent =
                PendingIntent.getActivity(MobileShare.appContext, 321, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Register the connectivity receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.calmetra.mobileshare.broadcast.action.CONNECTIVITY_STATUS");
        // Registered on the application context; onDestroy must unregister it from that same
        // context.
        MobileShare.appContext.registerReceiver(this.connectivityReceiver, intentFilter);
    }

    /**
     * super.onStartCommand is never called, so the intent is handled on the calling thread rather
     * than the IntentService worker queue. The service does not stop after each intent and stops
     * only when a cancel empties the pending queue.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Object[] logArgs =
                new Object[] {
                        intent, flags, startId
                };

        // Handle the intent
        onHandleIntent(intent);

        // If the process is killed, the system restarts the service and redelivers the last
        // intent.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister the connectivity receiver
        MobileShare.appContext.unregisterReceiver(this.connectivityReceiver);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A start without an intent is ignored.
        if (intent == null) {
            return;
        }

        // Process the action from the intent to determine what must be done
        if ("com.calmetra.mobileshare.intent.action.UPLOAD_VIDEO".equals(intent.getAction())) {
            // Get the upload request from the intent extras
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }

            // Retrieve the ongoing upload request and add it to the pending uploads queue
            UploadRequest uploadRequest =
                    (UploadRequest) extras.get("com.calmetra.mobileshare.intent.extra.SHARE_REQUEST");
            // The pending map is saved right after every change so queued uploads survive a
            // process restart.
            UploadsManager.pendingUploads.put(uploadRequest.getId(), uploadRequest);
            FileStorage.saveObject(".pending_uploads.dat", UploadsManager.pendingUploads);

            // Update the counters related to the upload
            Preferences.setInt("key_notification_uploads_ongoing_count",
                    Preferences.getInt("key_notification_uploads_ongoing_count") + 1);
            // Cancel subtracts this same computed size, so both must use the same options, file
            // size and duration. For example, 50 MB ongoing plus a 20 MB upload gives 70 MB.
            Preferences.setLong("key_notification_uploads_ongoing_file_size",
                    Preferences.getLong("key_notification_uploads_ongoing_file_size") +
                            uploadRequest.getOptions().getSize(uploadRequest.getFile().getSize(),
                                    uploadRequest.getFile().getDuration()));

            // Submit the upload task
            TaskSubmitter.submit(uploadRequest.getId(), new UploadTask(uploadRequest));
        } else if ("com.calmetra.mobileshare.intent.action.CANCEL_UPLOAD_VIDEO".equals(intent.getAction())) {
            // Get the upload request from the intent extras
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }

            // Retrieve the cancelled upload request and update the counters
            UploadRequest uploadRequest =
                    (UploadRequest) extras.get("com.calmetra.mobileshare.intent.extra.SHARE_REQUEST");
            // The count is written only if it stays non-negative. For example, 0 stays 0 rather
            // than becoming -1.
            int uploadsCount = Preferences.getInt("key_notification_uploads_ongoing_count") - 1;
            if (uploadsCount >= 0) {
                Preferences.setInt("key_notification_uploads_ongoing_count", uploadsCount);
            }

            long uploadsFileSize =
                    Preferences.getLong("key_notification_uploads_ongoing_file_size")
                            - uploadRequest.getOptions().getSize(uploadRequest.getFile().getSize(),
                                    uploadRequest.getFile().getDuration());
            // Same floor for the size. A size larger than the stored total leaves the total
            // unchanged instead of making it negative.
            if (uploadsFileSize >= 0) {
                Preferences.setLong("key_notification_uploads_ongoing_file_size", uploadsFileSize);
            }

            // Cancel the task of this upload, if it is still running
            UUID requestId = uploadRequest.getId();
            TaskManager taskManager = TaskManager.getInstance();
            // Cancellation is requested only for a registered task that is not already cancelled,
            // and it is handed to a TaskCanceller rather than done here.
            if ((requestId != null) && (taskManager.tasks != null) && taskManager.tasks.containsKey(requestId)) {
                TaskExecution task = taskManager.tasks.get(requestId);
                if (task != null && !task.isCancelled()) {
                    new TaskCanceller(taskManager, task, requestId).start();
                }
            }

            // Update the upload status
            uploadRequest.setState(UploadState.CANCELED);
            uploadRequest.setTimestamp(Calendar.getInstance());

            // Add the upload request to the uploads history and update the
            // storage files (uploads history and pending uploads)
            UploadsManager.uploadsHistory.put(uploadRequest.getId(), uploadRequest);
            // The request is moved from pending to history before either file is written, so both
            // stored files reflect the same move.
            UploadsManager.pendingUploads.remove(uploadRequest.getId());
            FileStorage.saveObject(".uploads_history.dat", UploadsManager.uploadsHistory);
            FileStorage.saveObject(".pending_uploads.dat", UploadsManager.pendingUploads);

            // The service stops only when no pending uploads remain. Otherwise the progress
            // notification is redrawn with the lowered counters and 0 progress for the current
            // upload.
            if (UploadsManager.pendingUploads.isEmpty()) {
                // No more pending uploads, so clear the ongoing notifications
                UploadNotifications.clearOngoingNotifications();

                // Stop service
                stopSelf();
            } else {
                // Update the upload progress notification
                UploadNotifications.showUploadProgress(0, false);
            }
        } else if ("com.calmetra.mobileshare.intent.action.RESUME_UPLOAD_VIDEO".equals(intent.getAction())) {
            // Get the upload request from the intent extras
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }

            // Retrieve the ongoing upload request and update the counters related
            // to the upload
            UploadRequest uploadRequest =
                    (UploadRequest) extras.get("com.calmetra.mobileshare.intent.extra.SHARE_REQUEST");

            // Unlike the new-upload path, the request is not added to the pending map. Resumed
            // requests are taken from that map already.
            Preferences.setInt("key_notification_uploads_ongoing_count",
                    Preferences.getInt("key_notification_uploads_ongoing_count") + 1);
            Preferences.setLong("key_notification_uploads_ongoing_file_size",
                    Preferences.getLong("key_notification_uploads_ongoing_file_size") +
                            uploadRequest.getOptions().getSize(uploadRequest.getFile().getSize(),
                                    uploadRequest.getFile().getDuration()));

            // Submit the upload task
            TaskSubmitter.submit(uploadRequest.getId(), new UploadTask(uploadRequest));
        }
    }
}
