/*
 * Checks storage before transcoding, queues an upload, and launches local playback of picked files
 * on a box. hasSpaceForTranscoding compares free external storage with the media size and may wipe
 * the external cache to make room. sendUpload saves the request and sets preference flags before
 * handing the request to the upload queue and popping the back stack. startLocalPlay checks
 * connectivity and its input, then opens the image or music activity picked by the first file's
 * type and logs an analytics event.
 */
package com.calmetra.mobileshare.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.calmetra.companionlib.model.Box;
import com.calmetra.mobileshare.ui.dialog.Toaster;
import com.calmetra.mobileshare.ui.share.localplay.ShareImageActivity;
import com.calmetra.mobileshare.ui.share.localplay.ShareMusicActivity;
import com.calmetra.mobileshare.upload.UploadQueue;
import com.calmetra.mobilesharelib.AppInitializer;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.manager.AnalyticsManager;
import com.calmetra.mobilesharelib.manager.StorageUtils;
import com.calmetra.mobilesharelib.manager.connectivity.ConnectivityManager;
import com.calmetra.mobilesharelib.model.Contact;
import com.calmetra.mobilesharelib.model.MediaFile;
import com.calmetra.mobilesharelib.model.MediaFile.MediaType;
import com.calmetra.mobilesharelib.model.UploadRequest;
import com.calmetra.mobilesharelib.util.FileStorage;
import com.calmetra.mobilesharelib.util.Preferences;
import com.calmetra.mobilesharelib.util.ShareUtils;
import com.calmetra.transcoding.TranscodingOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.vodafone.liveontv.R;

public final class ShareActions {

    /**
     * Returns true at once when no transcoding is needed; otherwise free external bytes must be
     * strictly greater than mediaSize. Example: 100 MB free, 40 MB cached and 120 MB of media
     * gives 100 < 120 but 140 > 120, so the cache is deleted and free space is checked again.
     */
    public static boolean hasSpaceForTranscoding(final TranscodingOptions transcodingOptions, final long mediaSize) {
        boolean hasSpace = true;
        if (transcodingOptions.isTranscodeNecessary()) {
            long externalBytesAvailable = StorageUtils.getAvailableExternalBytes();
            hasSpace = (externalBytesAvailable > mediaSize);
            // Only clean up the cache when the cached bytes would be enough for transcoding
            if (!hasSpace && externalBytesAvailable + StorageUtils.getExternalCacheSize() > mediaSize) {
                // Clean up all cached files
                File cacheDir = AppInitializer.context.getExternalCacheDir();
                // getExternalCacheDir returns null when external storage is unavailable, so
                // deletion is skipped and the check below uses the unchanged free space.
                if (cacheDir != null) {
                    StorageUtils.deleteRecursively(cacheDir);
                }
                // Free space is read again rather than adding the cache size, so the result
                // reflects what the deletion actually freed.
                hasSpace = (StorageUtils.getAvailableExternalBytes() > mediaSize);
            }
            if (!hasSpace) {
                Object[] args = new Object[]{ShareUtils.formatFileSize(mediaSize), ShareUtils.formatFileSize(StorageUtils.getAvailableExternalBytes())};
            }
        }
        return hasSpace;
    }

    /**
     * The request is saved and the undo-toast flag set before the upload starts, so both are in
     * place by the time the queue receives the request.
     */
    public static void sendUpload(final Activity activity, final List<Contact> contactList, final String message,
                                  final TranscodingOptions transcodingOptions, final MediaFile mediaFile) {
        UploadRequest uploadRequest = new UploadRequest(contactList, message, mediaFile, transcodingOptions);
        // Flag the undo toast to be shown and keep the request.
        Preferences.setBoolean("key_undotoast_show", true);
        FileStorage.saveObject(".last_upload_request.dat", uploadRequest);

        // Start the upload
        Preferences.setBoolean("key_share_started_clean_contacts_selected", true);
        UploadQueue.startUpload(activity, uploadRequest);

        // Pop the share fragment from the back stack
        if (activity != null) {
            // Only this step checks activity for null; the request has already been queued either
            // way.
            activity.getFragmentManager().popBackStack();
        }
    }

    /**
     * Without a network, or with null or empty files or a null box, only a toast is shown. In that
     * case mediaType picks the prompt: MUSIC asks for music and every other type asks for a
     * picture.
     */
    public static void startLocalPlay(Context context, MediaType mediaType, List<MediaFile> mediaFiles, Box box) {
        if (ConnectivityManager.currentNetworkType == ConnectivityManager.NetworkType.NOT_CONNECTED) {
            Toaster.showWithDuration(context, context.getString(R.string.common_internet_connection_message), Toast.LENGTH_SHORT);
        } else {
            // Make sure there is something to send.
            if (mediaFiles == null ||
                    mediaFiles.isEmpty() ||
                    box == null) {

                switch (mediaType) {
                    case MUSIC:
                        Toaster.showWithDuration(context.getApplicationContext(),
                                context.getString(R.string.gallery_text_select_a_music), Toast.LENGTH_SHORT);
                        break;
                    default:
                        Toaster.showWithDuration(context.getApplicationContext(),
                                context.getString(R.string.gallery_text_select_a_picture), Toast.LENGTH_SHORT);
                }
            } else {
                // Start the local play activity matching the files' type
                int filesCount = mediaFiles.size();
                // The activity follows the first file's type, not mediaType, so a mixed list is
                // handled as whatever its first element is.
                MediaType type = mediaFiles.get(0).getType();
                Object[] args = new Object[]{filesCount, type};
                switch (type) {
                    case PICTURE:
                        Map<AnalyticsManager.CustomDimension, String> photoDimensions = new HashMap<>();
                        photoDimensions.put(AnalyticsManager.CustomDimension.FILE_COUNT, String.valueOf(mediaFiles.size()));

                        Intent intentImage = new Intent(context, ShareImageActivity.class);
                        // mediaFiles must be an ArrayList, or this cast throws ClassCastException.
                        intentImage.putExtra("com.calmetra.mobileshare.intent.extra.LOCALPLAY_FILES", (ArrayList) mediaFiles);
                        intentImage.putExtra("com.calmetra.mobileshare.intent.extra.SELECTED_STB", box);
                        // FLAG_ACTIVITY_NEW_TASK lets context be a non-Activity context;
                        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance and finishes the
                        // activities above it.
                        intentImage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // The success event is sent before the activity starts and carries the
                        // number of files as the FILE_COUNT dimension, for example "3" for three
                        // pictures.
                        Services.analytics().trackEvent(
                                context.getString(R.string.analytics_category_localplay),
                                context.getString(R.string.analytics_action_photo),
                                context.getString(R.string.analytics_label_success),
                                photoDimensions);

                        context.startActivity(intentImage);
                        break;
                    case MUSIC:
                        Map<AnalyticsManager.CustomDimension, String> musicDimensions = new HashMap<>();
                        musicDimensions.put(AnalyticsManager.CustomDimension.FILE_COUNT, String.valueOf(mediaFiles.size()));

                        Intent intentMusic = new Intent(context, ShareMusicActivity.class);
                        intentMusic.putExtra("com.calmetra.mobileshare.intent.extra.LOCALPLAY_FILES", (ArrayList) mediaFiles);
                        intentMusic.putExtra("com.calmetra.mobileshare.intent.extra.SELECTED_STB", box);
                        intentMusic.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        Services.analytics().trackEvent(
                                context.getString(R.string.analytics_category_localplay),
                                context.getString(R.string.analytics_action_music),
                                context.getString(R.string.analytics_label_success),
                                musicDimensions);

                        context.startActivity(intentMusic);
                        break;
                    // Types other than PICTURE or MUSIC start nothing and show no toast.
                    default:
                        break;
                }
            }
        }
    }
}
