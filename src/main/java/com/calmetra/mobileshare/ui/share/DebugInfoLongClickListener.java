/*
 * Toggles a debug text view on long press. When the view is shown, it is filled with the current
 * audio and video bitrates, the video server's host and port, and the share id, all read at that
 * moment and not updated later.
 */
package com.calmetra.mobileshare.ui.share;

import android.annotation.SuppressLint;
import android.view.View;

import com.calmetra.mobileshare.util.BitrateMonitor;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.mobilesharelib.model.ServerNode;

final class DebugInfoLongClickListener implements View.OnLongClickListener {
    final ShareActivity activity;

    DebugInfoLongClickListener(final ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint({ "DefaultLocale" })
    public final boolean onLongClick(final View view) {
        if (this.activity.debugBitrateText != null) {
            // isShown is also false when an ancestor is hidden, so in that case the view is made
            // visible and refilled.
            if (this.activity.debugBitrateText.isShown()) {
                this.activity.debugBitrateText.setVisibility(View.GONE);
            }
            else {
                this.activity.debugBitrateText.setVisibility(View.VISIBLE);
                final ServerNode videoServerNode = ServiceConfig.getVideoServerNode();
                // For example, an audio bitrate of 64 and a video bitrate of 800 give a first line
                // of "a:64, v:800 ", with host:port and the share id on the following lines.
                this.activity.debugBitrateText.setText(String.format("a:%d, v:%d \n%s:%s \n%s", BitrateMonitor.getInstance().audioBitrate, BitrateMonitor.getInstance().videoBitrate, videoServerNode.getHost(), videoServerNode.getPort(), this.activity.shareId));
            }
        }
        // Returning false reports the long press as not consumed.
        return false;
    }
}
