package com.calmetra.mobileshare.ui.gallery;

import android.text.TextUtils;

import com.android.volley.Response;
import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;
import com.calmetra.mobileshare.utils.ShareActions;
import com.calmetra.mobilesharelib.model.MediaFile;
import com.calmetra.transcoding.TranscodingOptions;

import pt.vodafone.liveontv.R;

/**
 * Defined listener to handle share responses.
 *
 */
final class GalleryShareResponseListener implements Response.Listener {
  /**
   * Reference to enclosing class object.
   */
  final GalleryFragment gallery;
  /**
   * Variable that stores the time when the request to the share service was made.
   */
  final long startTime;
  /**
   * Transcoding options to be sent.
   */
  final TranscodingOptions options;
  /**
   * The file chosen when the share was requested, which the options were computed for.
   */
  final MediaFile file;

  GalleryShareResponseListener(GalleryFragment gallery, long startTime, TranscodingOptions options, MediaFile file) {
    this.gallery = gallery;
    this.startTime = startTime;
    this.options = options;
    this.file = file;
  }

  /**
   * A non-empty guid starts the upload of the requested file with selectedContacts, then leaves
   * the screen; sharing stays true on this path.
   */
  @Override
  public void onResponse(Object response) {
    String guid = (String) response;
    if (!TextUtils.isEmpty(guid)) {
      // Send guid
      ShareActions.sendUpload(gallery.getActivity(), gallery.selectedContacts, guid, options, file);
      // Finish
      gallery.goBack();
    } else {
      // A null or empty guid counts as a failure and releases the guard so share can be tapped
      // again.
      gallery.sharing = false;
      // Display message
      if (gallery.isAdded()) {
        AppAlertDialog.show(gallery.getFragmentManager(), gallery.getString(R.string.common_alert_title_error), gallery.getString(R.string.share_text_error_could_not_share_video));
      }
    }
  }
}
