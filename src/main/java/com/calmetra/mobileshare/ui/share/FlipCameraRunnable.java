package com.calmetra.mobileshare.ui.share;

import android.view.View;

/**
 * Switches the camera on a background thread, then re-enables the flip button on the UI thread.
 */
final class FlipCameraRunnable implements Runnable {
    final ControlsClickListener listener;
    final View view;

    FlipCameraRunnable(final ControlsClickListener listener, final View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public final void run() {
        // Rotate through the queue: use the head entry and put it back at the end
        final String s = this.listener.activity.cameraIds.poll();
        this.listener.activity.session.switchCamera(s);
        this.listener.activity.cameraIds.add(s);
        // View changes must happen on the UI thread.
        this.listener.activity.runOnUiThread(new ReEnableViewRunnable(this));
    }
}
