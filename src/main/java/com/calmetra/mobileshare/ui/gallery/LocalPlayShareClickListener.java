/*
 * Handles taps on the LocalPlay share button. It maps the pager's current page to a media type and
 * starts LocalPlay with the host's selected files and box.
 */
package com.calmetra.mobileshare.ui.gallery;

import android.view.View;

import com.calmetra.mobileshare.utils.ShareActions;
import com.calmetra.mobilesharelib.model.MediaFile.MediaType;

import pt.vodafone.liveontv.R;

/**
 * Defined default click listener for normal clicks.
 *
 */
final class LocalPlayShareClickListener implements View.OnClickListener {
  /**
   * Reference to enclosing class object.
   */
  final LocalPlayGalleryFragment fragment;

  LocalPlayShareClickListener(LocalPlayGalleryFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Respond to clicks on the share button
    switch (v.getId()) {
    case R.id.ll_share:
      MediaType type;
      // Page 1 means music; page 0, any other index, or a pager that does not exist yet falls back
      // to pictures.
      switch (this.fragment.pager != null ? this.fragment.pager.getCurrentItem() : 0) {
      case 1:
        type = MediaType.MUSIC;
        break;
      default:
        type = MediaType.PICTURE;
        break;
      }
      // Skipped while the fragment is detached, when getContext has no host to return.
      if (fragment.isAdded()) {
        ShareActions.startLocalPlay(fragment.getContext(), type, fragment.selectedFiles, fragment.box);
      }
      break;

    default:
      break;
    }
  }
}
