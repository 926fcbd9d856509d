package com.calmetra.mobileshare.ui.gallery;

import android.widget.Toast;

import com.calmetra.mobileshare.gallery.OnMediaClickListener;
import com.calmetra.mobileshare.ui.dialog.Toaster;
import com.calmetra.mobileshare.utils.DisplayUtils;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.mobilesharelib.model.MediaFile;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import pt.vodafone.liveontv.R;

/**
 * Defined click listener for clicks on items.
 *
 */
final class GalleryItemSelectionListener implements OnMediaClickListener {
  /**
   * Reference to enclosing class object.
   */
  final GalleryFragment gallery;

  GalleryItemSelectionListener(GalleryFragment gallery) {
    this.gallery = gallery;
  }

  /**
   * The checks run in order, and the first one that fails drops the file and shows a toast, so a
   * rejected file never becomes the selection.
   */
  @Override
  public void onItemClick(MediaFile file, int position) {
    // Check if the adapter is set and the click is inside the file thumbnails
    if (gallery.galleryAdapter != null && position >= 0) {
      // We can select videos by default. Calling this method with valid position
      // will change the current one and we can unselect videos previously set
      gallery.selectedFile = file;

      // The duration is in milliseconds: a file shorter than 2000 ms is rejected, and the toast
      // shows the 2 seconds formatted.
      if (gallery.selectedFile != null && gallery.selectedFile.getDuration() < 2000L) {
        gallery.selectedFile = null;
        Toaster.showWithDuration(gallery.getActivity().getApplicationContext(), gallery.getString(R.string.gallery_text_unplayable_video_duration, DisplayUtils.formatDuration(gallery.getContext(), (int) TimeUnit.MILLISECONDS.toSeconds(2000L))), Toast.LENGTH_SHORT);
      } else if (gallery.selectedFile != null && ServiceConfig.getMaxVideoLength() < TimeUnit.MILLISECONDS.toSeconds(gallery.selectedFile.getDuration())) {
        // This is reached when the duration, converted from milliseconds to whole seconds with
        // truncation, exceeds getMaxVideoLength(); for example, 120999 ms counts as 120 and passes
        // a maximum of 120.
        gallery.selectedFile = null;
        Toaster.showWithDuration(gallery.getActivity().getApplicationContext(), gallery.getString(R.string.gallery_text_unplayable_video_max_duration,  DisplayUtils.formatDuration(gallery.getContext(), (int) ServiceConfig.getMaxVideoLength())), Toast.LENGTH_SHORT);
      } else if (gallery.selectedFile != null && !gallery.selectedFile.isTypeSupported()) {
        gallery.selectedFile = null;
        Toaster.showWithDuration(gallery.getActivity().getApplicationContext(), gallery.getString(R.string.gallery_text_unplayable_video_extension), Toast.LENGTH_SHORT);
      } else if (gallery.selectedFile != null && ServiceConfig.getMaxVideoSize() < gallery.selectedFile.getSize()) {
        // This is reached when getSize() is larger than getMaxVideoSize(); an equal size is
        // allowed.
        final String sizeFormat = DisplayUtils.formatFileSize(ServiceConfig.getMaxVideoSize());
        gallery.selectedFile = null;
        Toaster.showWithDuration(gallery.getActivity().getApplicationContext(), gallery.getString(R.string.gallery_text_cannot_send_file_max_size, sizeFormat), Toast.LENGTH_SHORT);
      } else if (gallery.selectedFile != null && gallery.selectedPosition != position) {
        // New file selected
        gallery.selectedPosition = position;
      } else {
        // Unselected
        gallery.selectedFile = null;
        // This is reached for a null file or a second click on the selected position, which
        // toggles the selection off; -1 means no position.
        gallery.selectedPosition = -1;
        gallery.galleryAdapter.setSelection(null);
      }
      // Notifies the GalleryAdapter about the selection made
      if (gallery.selectedFile != null) {
        // Only select one video
        gallery.galleryAdapter.setSelection(Collections.singletonList(gallery.selectedFile));
      } else {
        // A refused file leaves no position chosen, so the next tap on the old one selects it.
        gallery.selectedPosition = -1;
        gallery.galleryAdapter.setSelection(null);
      }
      // This runs after every accepted click so the share button matches the outcome.
      gallery.updateShareState();
    }
  }
}
