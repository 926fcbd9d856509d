/*
 * Handles taps on the video gallery's share button. The fragment's sharing flag keeps a second
 * share from starting while one is pending. The checks run in this order: connectivity, selected
 * contacts, a chosen file, then cache space for transcoding. If all pass, the share service is
 * asked for a VOD share. Each refusal resets sharing to false and shows a toast or an alert. On
 * the request path sharing stays true until the response or error listener handles the outcome,
 * and the response listener leaves it true when it starts the upload.
 */
package com.calmetra.mobileshare.ui.gallery;

import android.view.View;
import android.widget.Toast;

import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;
import com.calmetra.mobileshare.ui.dialog.Toaster;
import com.calmetra.mobileshare.utils.ShareActions;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.api.ShareService.ShareType;
import com.calmetra.mobilesharelib.manager.connectivity.ConnectivityManager;
import com.calmetra.mobilesharelib.manager.connectivity.ConnectivityManager.NetworkType;
import com.calmetra.mobilesharelib.util.ShareUtils;
import com.calmetra.transcoding.TranscodingOptions;

import pt.vodafone.liveontv.R;

/**
 * Defined default click listener for normal clicks.
 *
 */
final class GalleryShareClickListener implements View.OnClickListener {
  /**
   * Reference to enclosing class object.
   */
  final GalleryFragment gallery;

  GalleryShareClickListener(GalleryFragment gallery) {
    this.gallery = gallery;
  }

  @Override
  public void onClick(View v) {
    synchronized (gallery.sharing) {
      if (!gallery.sharing) {
        // Set before any check so that a repeat tap during the checks, or while a request is in
        // flight, is ignored; every branch below that ends without a request must set it back to
        // false.
        gallery.sharing = true;
        switch (v.getId()) {
          case R.id.ll_share_video:
            gallery.galleryAdapter.notifyDataSetChanged();
            if (ConnectivityManager.currentNetworkType == NetworkType.NOT_CONNECTED) {
              gallery.sharing = false;
              // Notify user
              Toaster.showWithDuration(gallery.context, gallery.getString(R.string.common_internet_connection_message), Toast.LENGTH_SHORT);
            } else if (gallery.selectedContacts == null || gallery.selectedContacts.isEmpty()) {
              gallery.sharing = false;
              Toaster.showWithDuration(gallery.getActivity().getApplicationContext(), gallery.getString(R.string.contacts_list_text_select_some_contacts), Toast.LENGTH_SHORT);
            } else if (gallery.selectedFile == null) {
              gallery.sharing = false;
              Toaster.showWithDuration(gallery.getActivity().getApplicationContext(), gallery.getString(R.string.gallery_text_select_a_video), Toast.LENGTH_SHORT);
            } else {
              // Create transcoding options
              final TranscodingOptions transcodingOptions = ShareUtils.getTranscodingOptions(gallery.selectedFile.getPath());
              // Estimated size of the transcoded output, derived from the original file's size and
              // duration; hasSpaceForTranscoding weighs it together with the options against the
              // available cache space.
              long transfer = transcodingOptions.getSize(gallery.selectedFile.getSize(), gallery.selectedFile.getDuration());
              // Check if we have space in cache for transcoding
              if (!ShareActions.hasSpaceForTranscoding(transcodingOptions, transfer)) {
                // In case we don't have space, alert the user
                gallery.sharing = false;
                // The alert needs the fragment manager, so it is only shown while the fragment is
                // still attached.
                if (gallery.isAdded()) {
                  AppAlertDialog.show(gallery.getFragmentManager(), gallery.getString(R.string.common_alert_title_error), gallery.getString(R.string.gallery_text_cannot_send_file_no_space_available));
                }
              } else {
                // The same request time is given to both the response and the error listener, so
                // either outcome refers to when this request started.
                final long requestTime = System.currentTimeMillis();
                Services.share().requestShare(gallery.selectedContacts, ShareType.VOD, new GalleryShareResponseListener(gallery, requestTime, transcodingOptions, gallery.selectedFile), new GalleryShareErrorListener(gallery, requestTime));
              }
            }
            break;
        
          default:
            // Any other view id starts no work, so the flag is released at once.
            gallery.sharing = false;
            break;
        }
      }
    }
  }
}
