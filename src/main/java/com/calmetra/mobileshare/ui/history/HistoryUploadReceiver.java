/*
 * Applies upload broadcasts to the history screen's list. Each callback finds the first listed
 * upload whose share token matches and sets its state and progress, then redraws the adapter from
 * the same list. Status updates carry the reported state and progress, failures set FAIL with
 * progress 0, and sends set SENT with progress 0. Nothing happens until onResume has built both
 * the list and the adapter.
 */
package com.calmetra.mobileshare.ui.history;

import com.calmetra.mobileshare.receivers.AbstractUploadServiceReceiver;
import com.calmetra.mobilesharelib.manager.UploadsManager.UploadState;
import com.calmetra.mobilesharelib.model.UploadRequest;

final class HistoryUploadReceiver extends AbstractUploadServiceReceiver {

    final HistoryFragment fragment;

    HistoryUploadReceiver(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onUploadStatus(String token, UploadState uploadStatus, int progress) {
        // notify list adapter data set change
        if (fragment.adapter != null && fragment.uploads != null && progress < 101) {
            for (UploadRequest uploadInfo : fragment.uploads) {
                // Only the first match is changed; a token not found in the list still leads to
                // the redraw below.
                if (uploadInfo.getShareToken().equals(token)) {
                    uploadInfo.setState(uploadStatus);
                    uploadInfo.setProgress(progress);
                    break;
                }
            }

            if (fragment.adapter != null) {
                fragment.adapter.updateItems(fragment.uploads);
            }
        }
    }

    @Override
    public final void onUploadFailed(String token, Exception error) {
        // notify list adapter data set change
        if (fragment.adapter != null && fragment.uploads != null) {
            for (UploadRequest uploadInfo : fragment.uploads) {
                if (uploadInfo.getShareToken().equals(token)) {
                    // Progress goes back to 0 so a failed row does not keep its partial progress.
                    uploadInfo.setState(UploadState.FAIL);
                    uploadInfo.setProgress(0);
                    break;
                }
            }

            if (fragment.adapter != null) {
                fragment.adapter.updateItems(fragment.uploads);
            }
        }
    }

    @Override
    public final void onUploadSent(String token) {
        // notify list adapter data set change
        if (fragment.adapter != null && fragment.uploads != null) {
            for (UploadRequest uploadInfo : fragment.uploads) {
                if (uploadInfo.getShareToken().equals(token)) {
                    // SENT is the state HistoryFragment.onResume later picks out to ask the server
                    // who has viewed the upload.
                    uploadInfo.setState(UploadState.SENT);
                    uploadInfo.setProgress(0);
                    break;
                }
            }

            if (fragment.adapter != null) {
                fragment.adapter.updateItems(fragment.uploads);
            }
        }
    }
}
