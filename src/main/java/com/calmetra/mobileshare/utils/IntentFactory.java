/*
 * Builds the intents used to open an app update link, open the help screen and pass an upload
 * request to UploadService. Also reads contextual share info out of an extras bundle.
 */
package com.calmetra.mobileshare.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.calmetra.mobileshare.ui.components.models.ContextualShareInfo;
import com.calmetra.mobileshare.ui.help.HelpActivity;
import com.calmetra.mobileshare.upload.UploadService;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.mobilesharelib.model.AppUpdate;
import com.calmetra.mobilesharelib.model.UploadRequest;

public final class IntentFactory {

    public static Intent createUpdateIntent(AppUpdate update) {

        Intent linkAppIntent = new Intent(Intent.ACTION_VIEW);
        linkAppIntent.setData(Uri.parse(update.getLink()));

        // Both branches add NEW_TASK so the link can be started from a non-activity context; API
        // 21 and up also mark it as a new document.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            linkAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        } else {
            linkAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        }

        return linkAppIntent;
    }

    public static Intent createHelpIntent(Context ctx) {
        Intent helpIntent = new Intent(ctx, HelpActivity.class);

        // setFlags replaces any flags already set; CLEAR_TOP clears activities above an existing
        // help screen in the task.
        helpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        helpIntent.putExtra("com.calmetra.mobileshare.intent.extra.HELP_USE_ACTIONBAR", false);
        helpIntent.putExtra("com.calmetra.mobileshare.intent.extra.HELP_OPEN_GROUP", ServiceConfig.getContactsSharePosition());
        return helpIntent;
    }

    public static Intent createUploadIntent(Context context, String action, UploadRequest request) {
        Intent uploadIntent = new Intent(context, UploadService.class);
        uploadIntent.setAction(action);
        uploadIntent.putExtra("com.calmetra.mobileshare.intent.extra.SHARE_REQUEST", request);
        return uploadIntent;
    }

    public static ContextualShareInfo getContextualShareInfo(Bundle bundle) {
        ContextualShareInfo shareInfo = null;
        // Returns null when the bundle is null or lacks the key. When the key is present, the
        // whole bundle is cleared in finally, so every other extra is lost too, and a failed cast
        // still empties it.
        if (bundle != null && bundle.containsKey("com.calmetra.mobileshare.intent.extra.CONTEXTUAL_SHARE_INFO")) {
            try {
                shareInfo = (ContextualShareInfo) bundle.get("com.calmetra.mobileshare.intent.extra.CONTEXTUAL_SHARE_INFO");
            } finally {
                bundle.clear();
            }
        }
        return shareInfo;
    }
}
