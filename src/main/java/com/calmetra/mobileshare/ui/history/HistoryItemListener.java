/*
 * Opens the details screen for a tapped history row. It puts the chosen UploadRequest into a new
 * ShareHistoryDetailsFragment's arguments as a Serializable, then asks the history fragment to
 * replace itself with that fragment.
 */
package com.calmetra.mobileshare.ui.history;

import android.os.Bundle;

import com.calmetra.mobileshare.contacts.history.OnUploadSelectedListener;
import com.calmetra.mobilesharelib.model.UploadRequest;

final class HistoryItemListener implements OnUploadSelectedListener {

    final HistoryFragment fragment;

    HistoryItemListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * @param upload {@link com.calmetra.mobilesharelib.model.UploadRequest}.
     */
    @Override
    public final void onUploadSelected(UploadRequest upload) {
        final ShareHistoryDetailsFragment fragment = new ShareHistoryDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.calmetra.mobileshare.intent.extra.UPLOAD_REQUEST", upload);
        fragment.setArguments(bundle);
        // The local variable shadows the field, so the history fragment is reached through
        // this.fragment.
        this.fragment.replaceFragment(fragment, true);
    }
}
