/*
 * Forwards the optional-update dialog's ButtonPressed outcome to onUpdateDialogResult. The call is
 * identical to ForceUpdateDialogCallback's, and the AppUpdate passed along carries its type.
 */
package com.calmetra.mobileshare.ui.init;

import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;
import com.calmetra.mobileshare.ui.dialog.ResultCallback;
import com.calmetra.mobilesharelib.model.AppUpdate;

final class OptionalUpdateDialogCallback extends ResultCallback
{
    final AppUpdateResponseListener listener;
    final AppUpdate update;

    OptionalUpdateDialogCallback(AppUpdateResponseListener listener, AppUpdate update)
    {
        this.listener = listener;
        this.update = update;
    }

    @Override
    public final void onResult(Object result)
    {
        AppAlertDialog.ButtonPressed pressed = (AppAlertDialog.ButtonPressed)result;
        listener.activity.onUpdateDialogResult(update, pressed);
    }
}
