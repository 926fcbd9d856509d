/*
 * Handles the server's list of viewers for one SENT upload. When that list is non-empty and the
 * fragment has built its list, it finds the listed upload with the same share token. It marks both
 * that upload and its entry in UploadsManager.uploadsHistory as DELIVERED, saves the history map
 * to storage and refreshes the adapter.
 */
package com.calmetra.mobileshare.ui.history;

import com.android.volley.Response;
import com.calmetra.mobilesharelib.manager.UploadsManager;
import com.calmetra.mobilesharelib.manager.UploadsManager.UploadState;
import com.calmetra.mobilesharelib.model.UploadRequest;
import com.calmetra.mobilesharelib.util.FileStorage;

import java.util.List;

/**
 * Marks a delivered upload once the server returns anyone who viewed it.
 */
final class HistoryResponseListener implements Response.Listener<List<String>> {

    final HistoryFragment fragment;
    final long startTime;
    final UploadRequest sent;

    HistoryResponseListener(HistoryFragment fragment, long startTime, UploadRequest sent) {
        this.fragment = fragment;
        this.startTime = startTime;
        this.sent = sent;
    }

    @Override
    public final void onResponse(List<String> recipients) {
        boolean saveAndReload = false;
        // A null or empty viewer list, or a list not yet built by onResume, leaves the upload
        // unchanged.
        if (recipients != null && !recipients.isEmpty() && fragment.uploads != null) {
            // The viewed upload changes at most one listed upload.
            for (UploadRequest request : fragment.uploads) {
                if (request.getShareToken().equals(sent.getShareToken())) {
                    saveAndReload = true;
                    request.setState(UploadState.DELIVERED);
                    // The history map entry is looked up by the upload's id and changed as well,
                    // so the state saved below matches the list.
                    UploadsManager.uploadsHistory.get(request.getId()).setState(UploadState.DELIVERED);
                    break;
                }
            }

            // Storage is written only when the upload is listed.
            if (saveAndReload) {
                // The whole history map is written, not only the changed entry.
                FileStorage.saveObject(".uploads_history.dat", UploadsManager.uploadsHistory);
                if (fragment.adapter != null) {
                    fragment.adapter.updateItems(fragment.uploads);
                }
            }
        }
    }
}
