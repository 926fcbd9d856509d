package com.calmetra.mobileshare.upload;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.calmetra.mobileshare.MobileShare;
import com.calmetra.mobilesharelib.AppInitializer;
import com.calmetra.mobilesharelib.util.Preferences;
import com.calmetra.mobilesharelib.util.ShareUtils;

import pt.vodafone.liveontv.R;

/**
 * Helper class for handling the upload notifications.
 */
public final class UploadNotifications {
    /** Notification manager. */
    static NotificationManager notificationManager;

    /** Helper for notification creation for uploads in progress. */
    static NotificationCompat.Builder uploadingBuilder;

    /** Helper for notification creation for completed uploads. */
    static NotificationCompat.Builder completedBuilder;

    /** Clear notification intent. */
    static PendingIntent clearIntent;

    /** Content intent. */
    static PendingIntent contentIntent;

    /** Reset counters intent. */
    static PendingIntent resetCountersIntent;

    /**
     * Displays a notification with the progress of the current upload.
     * 
     * @param progress Upload progress
     * @param showTicker {@code true} to activate the notification ticker, {@code false} otherwise
     */
    static void showUploadProgress(int progress, boolean showTicker) {
        // The totals come from preferences that UploadService and the clear methods maintain, not
        // from the arguments.
        int uploadCount = Preferences.getInt("key_notification_uploads_ongoing_count");
        long uploadFileSize = Preferences.getLong("key_notification_uploads_ongoing_file_size");
        int uploadOngoingProgress = Preferences.getInt("key_notification_uploads_ongoing_completed");

        // Set the notification content
        UploadNotifications.uploadingBuilder
                .setContentTitle(
                        (uploadCount > 1)
                                ? String.format(
                                        MobileShare.appContext
                                                .getString(R.string.notifications_uploading_video_title_multiple),
                                        uploadCount)
                                : MobileShare.appContext
                                        .getString(R.string.notifications_uploading_video_title_single))
                .setContentText(ShareUtils.formatFileSize(uploadFileSize))
                .setTicker(null)
                .setSmallIcon(R.drawable.ic_notifications)
                .setLargeIcon(
                        BitmapFactory.decodeResource(AppInitializer.resources, R.drawable.app_icon))
                .setContentIntent(UploadNotifications.contentIntent)
                .setOngoing(true)
                .setAutoCancel(false)
                .setProgress(
                        uploadCount * 100, (uploadOngoingProgress * 100) + progress,
                        false);

        // The ticker is reset to null on every call above, so it appears only when requested.
        // Notification id 666 is fixed, so each call replaces the same ongoing notification that
        // clearOngoingNotifications cancels.
        if (showTicker != false) {
            // Set the message to show in the ticker
            UploadNotifications.uploadingBuilder.setTicker(MobileShare.appContext
                    .getString(R.string.notifications_ticker_uploading_video));
        }

        // Update the notification content
        UploadNotifications.notificationManager.notify(
                666,
                UploadNotifications.uploadingBuilder.build());
    }

    /**
     * Clears the ongoing upload notifications.
     */
    public static void clearOngoingNotifications() {
        // The manager is null if the service was never created. The counters are reset either way.
        if (UploadNotifications.notificationManager != null) {
            UploadNotifications.notificationManager
                    .cancel(666);
        }

        // The counters are reset together with the cancel, so the next upload starts its totals
        // from zero.
        Preferences.setInt("key_notification_uploads_ongoing_count", 0);
        Preferences.setLong("key_notification_uploads_ongoing_file_size", 0L);
        Preferences.setInt("key_notification_uploads_ongoing_completed", 0);
    }

    /**
     * Clears the completed upload notifications.
     */
    public static void clearCompletedNotifications() {
        // Id 333 is the completed-uploads notification. Its counters are reset even when the
        // manager is null.
        if (UploadNotifications.notificationManager != null) {
            UploadNotifications.notificationManager
                    .cancel(333);
        }

        Preferences.setInt("key_notification_uploads_completed_count", 0);
        Preferences.setLong("key_notification_uploads_completed_size", 0L);
    }
}
