package com.calmetra.mobileshare.ui.gallery;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;
import com.calmetra.mobilesharelib.xmlparser.error.ErrorMessages;

import pt.vodafone.liveontv.R;

/**
 * Defined listener to handle error share responses.
 *
 */
final class GalleryShareErrorListener implements Response.ErrorListener {
  /**
   * Reference to enclosing class object.
   */
  final GalleryFragment gallery;
  /**
   * Variable that stores the time when the request to the share service was made.
   */
  final long startTime;

  GalleryShareErrorListener(GalleryFragment gallery, long startTime) {
    this.gallery = gallery;
    this.startTime = startTime;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    // Every error is logged first, then the share guard is released so another attempt is
    // possible.
    Crashlytics.logException(error);
    gallery.sharing = false;
    // Display message
    if (gallery.isAdded()) {
      // The text comes from ErrorMessages using the context set in onResume, and it is shown only
      // while the fragment is attached.
      AppAlertDialog.show(gallery.getFragmentManager(), gallery.getString(R.string.common_alert_title_error), ErrorMessages.getErrorMessage(error, gallery.context, "GalleryFragment"));
    }
  }
}
