package com.calmetra.mobileshare.upload;

import com.calmetra.transcoding.Transcoding;
import com.calmetra.transcoding.Transcoding.State;
import com.calmetra.transcoding.Transcoding.TranscodingCallback;

/**
 * Adapter for the transcoding callback used to report the transcoding progress, stopped
 * operation or error state.
 */
final class TranscodingCallbackAdapter implements TranscodingCallback {
    /** Upload task. */
    final UploadTask upload;

    /**
     * Constructor.
     * 
     * @param task
     *            Upload task
     */
    TranscodingCallbackAdapter(final UploadTask task) {
        this.upload = task;
    }

    @Override
    public final void onProgressReport(final Transcoding source, final long total,
            final long progress) {
        // A total of 0 would divide by zero. Progress after cancellation is ignored.
        if ((total == 0) || this.upload.cancelled) {
            return;
        }

        // Compute the conversion percentage and report the conversion progress
        int percentage = (int) ((100L * progress) / total);
        // Only a rise in the percentage is reported. Repeats, drops and values above 100 are
        // dropped.
        if ((percentage - this.upload.transcodingProgress <= 0) || (percentage >= 101)) {
            return;
        }

        // Log information
        Object[] logArgs =
                new Object[] {
                        progress, total, percentage
                };

        this.upload.transcodingProgress = percentage;

        this.upload.onTranscodingProgress(percentage);
    }

    @Override
    public final void onStateChanged(final Transcoding source, final State state) {
        Object[] logArgs =
                new Object[] {
                        source, state
                };

        // Only Error and Stopped are forwarded, and errors carry no exception. Other states are
        // ignored.
        switch (state) {
            case Error:
                this.upload.onError((Exception) null);
                break;
            case Stopped:
                this.upload.onStopped();
                break;
            default:
                break;
        }
    }
}
