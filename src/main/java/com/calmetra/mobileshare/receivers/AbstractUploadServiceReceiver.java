/*
 * Decodes upload status broadcasts and routes each one to one of three abstract hooks by
 * UploadState: FAIL goes to onUploadFailed, SENT goes to onUploadSent, and the five listed
 * pending, sending or waiting states go to onUploadStatus with a progress value. The share token
 * is passed to every hook unchanged and is null if its extra is absent. Nothing is called when the
 * intent, action, extras or state do not match.
 */
package com.calmetra.mobileshare.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calmetra.mobilesharelib.manager.UploadsManager.UploadState;

/**
 * 
 * Broadcast receiver that should be extended whenever we need to be informed
 * about the status of an upload.
 * 
 */
public abstract class AbstractUploadServiceReceiver extends BroadcastReceiver {

    public abstract void onUploadSent(String shareToken);

    public abstract void onUploadFailed(String shareToken, Exception e);

    public abstract void onUploadStatus(String shareToken, UploadState state, int progress);

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if ((intent != null) && "com.calmetra.mobileshare.broadcast.action.UPLOAD_STATUS".equals(intent.getAction())) {
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {
                final UploadState status = (UploadState)bundle.get("com.calmetra.mobileshare.broadcast.extra.UPLOAD_STATUS");
                final String shareToken = intent.getStringExtra("com.calmetra.mobileshare.broadcast.extra.UPLOAD_SHARETOKEN");

                if (status != null) {
                    switch (status) {
                        case FAIL: {
                            // The exception travels as a Serializable extra; if it is absent,
                            // onUploadFailed receives null.
                            final Exception e = (Exception)intent.getSerializableExtra("com.calmetra.mobileshare.broadcast.extra.UPLOAD_ERROR_EXCEPTION");
                            onUploadFailed(shareToken, e);
                            break;
                        }

                        case SENT:
                            onUploadSent(shareToken);
                            break;

                        // These five states share one hook, which receives the state itself along
                        // with the progress.
                        case TRANSCODING:
                        case SENDING:
                        case PENDING:
                        case CANCELED:
                        case WAITING_CONNECTION: {
                            // A missing progress extra defaults to 0.
                            final int progress = intent.getIntExtra("com.calmetra.mobileshare.broadcast.extra.UPLOAD_PROGRESS", 0);
                            onUploadStatus(shareToken, status, progress);
                            break;
                        }

                        default:
                            break;
                    }
                }
            }
        }
    }

}
