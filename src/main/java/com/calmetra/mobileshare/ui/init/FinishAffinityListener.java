/*
 * Result callback for the share error alert: any result finishes the splash activity and the
 * activities below it that share its affinity.
 */
package com.calmetra.mobileshare.ui.init;

import com.calmetra.mobileshare.ui.dialog.ResultCallback;

final class FinishAffinityListener extends ResultCallback {
    final ContextualShareCallback parent;

    FinishAffinityListener(ContextualShareCallback callback) {
        super();
        this.parent=callback;
    }

    @Override
    public final void onResult(Object result) {
        parent.activity.finishAffinity();
    }
}
