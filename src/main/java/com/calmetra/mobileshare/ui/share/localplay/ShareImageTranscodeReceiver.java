/*
 * Turns transcode progress events into a percentage on the image share activity's progress dialog.
 */
package com.calmetra.mobileshare.ui.share.localplay;

import com.calmetra.mobileshare.receivers.AbstractLocalPlayTranscodeReceiver;

final class ShareImageTranscodeReceiver extends AbstractLocalPlayTranscodeReceiver
{
    final ShareImageActivity activity;

    ShareImageTranscodeReceiver(final ShareImageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTranscodeProgress(final int position)
    {
        if (activity.progressDialog != null && activity.files != null && !activity.files.isEmpty()) {
            // Integer percentage of files done: position 3 of 12 files gives 300/12 = 25; the
            // empty check above avoids dividing by zero.
            final int progress = position*100/activity.files.size();
            activity.progressDialog.setProgress(progress);
        }
    }
}
