package com.calmetra.mobileshare.ui.contacts;

import android.text.TextUtils;

import com.android.volley.Response;
import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;
import com.calmetra.mobileshare.utils.ShareActions;
import com.calmetra.mobilesharelib.model.MediaFile;
import com.calmetra.transcoding.TranscodingOptions;

import java.util.ArrayList;

import pt.vodafone.liveontv.R;

/**
 * Starts the video upload once the share request returns, or shows an error
 */
final class VideoShareResponseListener implements Response.Listener<String> {

    private final long startTime;
    private final TranscodingOptions options;
    private final MediaFile file;
    private final ContextualContactsFragment fragment;

    VideoShareResponseListener(ContextualContactsFragment fragment, long startTime, TranscodingOptions options, MediaFile file) {
        this.fragment = fragment;
        this.startTime = startTime;
        this.options = options;
        this.file = file;
    }

    @Override
    public void onResponse(String response) {
        // This holds the elapsed milliseconds since the request was sent, despite the name.
        long endTime = System.currentTimeMillis() - startTime;
        Object[] logArgs = {endTime, response};
        // A non-empty response is passed unchanged to the upload together with the current
        // selection while the fragment still has its activity, and then the activity finishes.
        // An empty response shows an error, but only while the fragment is still attached.
        if (!TextUtils.isEmpty(response)) {
            if (fragment.getActivity() == null) {
                return;
            }
            ShareActions.sendUpload(fragment.getActivity(), new ArrayList<>(fragment.selectedContacts.values()),
                    response, options, file);
            fragment.getActivity().finish();
        } else if (fragment.isAdded()) {
            AppAlertDialog.showError(fragment.getFragmentManager(), fragment.getString(R.string.common_alert_title_error),
                    fragment.getString(R.string.share_text_error_could_not_share_video));
        }
    }
}
