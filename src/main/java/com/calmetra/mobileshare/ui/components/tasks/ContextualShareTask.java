package com.calmetra.mobileshare.ui.components.tasks;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.calmetra.mobileshare.MobileShare;
import com.calmetra.mobileshare.ui.components.models.ContextualShareInfo;
import com.calmetra.mobileshare.utils.IntentFactory;
import com.calmetra.mobilesharelib.manager.media.MediaFileQuery;
import com.calmetra.mobilesharelib.model.MediaFile;
import com.calmetra.mobilesharelib.model.MediaFile.MediaType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * AsyncTask responsible for processing the incoming {@link Intent} and create a
 * {@link ContextualShareInfo} that holds information about the content to share.
 */
public final class ContextualShareTask extends AsyncTask {
    private final Intent intent;
    private final ContextualShareListener listener;

    /**
     * The listener may be null. In that case the share info is still built, and then it is
     * dropped.
     */
    public ContextualShareTask(Intent intent, ContextualShareListener listener) {
        this.intent = intent;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The URI lookups run here, off the main thread. The returned value, which may be null,
        // goes to onPostExecute.
        return buildShareInfo();
    }

    @Override
    protected void onPostExecute(Object contextualShareInfo) {
        // This runs on the main thread. A null result is still delivered when no shared content
        // was found.
        if (listener != null) {
            listener.onShareInfoReady((ContextualShareInfo) contextualShareInfo);
        }
    }

    /**
     * Build a {@link ContextualShareInfo} based on the incoming {@link Intent#getAction()}
     * and {@link Intent#getType()}. Note: only resources passed as streams are
     * processed.
     *
     * @return A {@link ContextualShareInfo} containing the shared resources, or null
     * if no shared resources were found
     */
    private ContextualShareInfo buildShareInfo() {
        // Check for Share Intent
        if (intent != null && intent.getExtras() != null && IntentFactory.getContextualShareInfo(intent.getExtras()) == null)    // only process intents without share info already attached
        {
            // Reached only for an intent that has extras and has no share info attached yet. Any
            // other intent falls through to return null.
            final String action = intent.getAction();
            final String type = intent.getType();

            // Without a MIME type no media type can be resolved, so nothing is shared.
            if (type == null) {
                // clear the share extras once processed
                intent.replaceExtras((Bundle) null);
                return null;
            } else {
                // The finally block runs on every exit from this try, including the returns below
                // and any exception from the lookups.
                try {
                    // retrieve media type
                    MediaType mediaType = MediaFileQuery.getMediaTypeFromMime(type);

                    // Only SEND and SEND_MULTIPLE are handled, and both read URIs from
                    // EXTRA_STREAM. Any other action returns null.
                    if (Intent.ACTION_SEND.equals(action)) {
                        // Share single content
                        final Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                        // Without an application context no lookup is made, and null is returned.
                        if (uri != null && MobileShare.appContext != null) {
                            // The single URI is wrapped in a one-element list so both actions go
                            // through the same query.
                            final List<MediaFile> mediaFiles = MediaFileQuery.getFilesFromUris(mediaType, MobileShare.appContext, Collections.singletonList(uri.toString()));

                            return new ContextualShareInfo(mediaFiles, mediaType);
                        }
                    } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                        // Share multiple contents
                        final ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                        // URIs are turned into strings in their original order, because
                        // getFilesFromUris takes string paths.
                        final List<String> paths = new ArrayList<>();
                        if (uris == null) {
                            return null;
                        }
                        for (Uri uri : uris) {
                            paths.add(uri.toString());
                        }
                        if (MobileShare.appContext != null) {
                            final List<MediaFile> mediaFiles = MediaFileQuery.getFilesFromUris(mediaType, MobileShare.appContext, paths);

                            return new ContextualShareInfo(mediaFiles, mediaType);
                        }
                    }
                } finally {
                    // clear the share extras once processed
                    intent.replaceExtras((Bundle) null);
                }
            }
        }

        return null;
    }
}
