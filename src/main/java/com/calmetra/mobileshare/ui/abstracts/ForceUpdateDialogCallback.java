package com.calmetra.mobileshare.ui.abstracts;

import com.calmetra.mobileshare.ui.dialog.AppAlertDialog.ButtonPressed;
import com.calmetra.mobileshare.ui.dialog.ResultCallback;
import com.calmetra.mobileshare.utils.IntentFactory;
import com.calmetra.mobilesharelib.model.AppUpdate;
import com.calmetra.mobilesharelib.model.AppUpdate.UpdateType;

/**
 * The callback of the action triggered when a dialog shows with an app update requested.
 */
final class ForceUpdateDialogCallback extends ResultCallback {

    /**
     * The update check callback interacting from.
     */
    final UpdateCheckCallback callback;
    /**
     * The app update
     */
    final AppUpdate update;

    /**
     * Force dialog callback constructor.
     *
     * @param callback  The update check callback interacting from.
     * @param appUpdate The app update.
     */
    ForceUpdateDialogCallback(final UpdateCheckCallback callback, final AppUpdate appUpdate) {
        super();
        this.callback = callback;
        update = appUpdate;
    }

    @Override
    public final void onResult(final Object value) {
        // OK starts the update intent and leaves the activity open behind it. Any other result
        // finishes the activity, because UpdateCheckCallback creates this callback only for FORCE
        // updates.
        switch ((ButtonPressed) value) {
            case OK: // Open the update
                callback.activity.startActivity(IntentFactory.createUpdateIntent(update));
                break;

            default: // Close the activity if the update is forced
                if (update.getType() == UpdateType.FORCE) {
                    callback.activity.finish();
                }
                break;
        }
    }
}
