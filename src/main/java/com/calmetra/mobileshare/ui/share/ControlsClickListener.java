/*
 * Dispatches clicks on the share screen's controls: a tap on the preview toggles the controls,
 * while the play, close and flip buttons disable themselves before acting, so a repeated tap is
 * dropped. Flipping runs off the UI thread through FlipCameraRunnable, which re-enables the flip
 * button when the switch is done.
 */
package com.calmetra.mobileshare.ui.share;

import android.os.AsyncTask;
import android.view.View;

import pt.vodafone.liveontv.R;

final class ControlsClickListener implements View.OnClickListener {
    final ShareActivity activity;

    ControlsClickListener(final ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {
            case R.id.sv_preview: {
                this.activity.toggleControls();
                break;
            }
            case R.id.tv_touch_to_play: {
                // The check and the disable happen under the view's lock, so only the first of two
                // quick taps starts sharing; the button stays disabled afterwards.
                synchronized (view) {
                    if (!view.isEnabled()) {
                        return;
                    }
                    view.setEnabled(false);
                }
                ShareActivity.startSharing(this.activity);
                break;
            }
            case R.id.iv_close_share: {
                synchronized (view) {
                    if (!view.isEnabled()) {
                        return;
                    }
                    view.setEnabled(false);
                }
                ShareActivity.stopShareAndFinish(this.activity);
                break;
            }
            case R.id.iv_flip_share: {
                synchronized (view) {
                    // With no session there is no camera to switch, so it returns before the
                    // button is disabled.
                    if (this.activity.session == null) {
                        return;
                    }
                    if (!view.isEnabled()) {
                        return;
                    }
                    view.setEnabled(false);
                    // Half alpha marks the button as busy until ReEnableViewRunnable sets it back
                    // to 1.0.
                    view.setAlpha(0.5f);
                }
                try {
                    // AsyncTask.execute queues the switch on AsyncTask's shared serial executor
                    // instead of the UI thread.
                    AsyncTask.execute(new FlipCameraRunnable(this, view));
                }
                catch (OutOfMemoryError outOfMemoryError) {
                }
                break;
            }
            default:
                break;
        }
    }
}
