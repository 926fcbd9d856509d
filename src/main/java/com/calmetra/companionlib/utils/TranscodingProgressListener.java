/*
 * Relays transcoding callbacks to PrepareContentUtils, turning progress counts into a whole
 * percentage that is sent only when it rises, and mapping the Error and Completed states to
 * failure and completion notices.
 */
package com.calmetra.companionlib.utils;

import com.calmetra.transcoding.Transcoding;
import com.calmetra.transcoding.Transcoding.State;
import com.calmetra.transcoding.Transcoding.TranscodingCallback;

final class TranscodingProgressListener implements TranscodingCallback {

    @Override
    public final void onProgressReport(Transcoding transcoding, long total, long progress) {
        // A zero total would divide by zero below.
        if (total == 0)
            return;

        long lprog = (progress * 100) / total;

        // Only rises within 0 to 100 are sent: with total 200 and progress 50 the value is 25,
        // sent only if the shared progress is below 25.
        if ((int)lprog - PrepareContentUtils.progress > 0 && (int)lprog < 101) {
            PrepareContentUtils.progress = (int)lprog;
            PrepareContentUtils.sendTranscodeProgress(PrepareContentUtils.progress);
        }
    }

    @Override
    public final void onStateChanged(Transcoding transcoding, State state) {
        switch (state) {
        case Error:
            PrepareContentUtils.sendTranscodeFailed();
            break;
        case Completed:
            PrepareContentUtils.sendTranscodeCompleted();
            break;
        default: break;
        }
    }
}
