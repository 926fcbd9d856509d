package com.calmetra.mobileshare.ui.localplay;

import android.widget.Toast;

import com.calmetra.mobileshare.gallery.OnMediaClickListener;
import com.calmetra.mobileshare.ui.dialog.Toaster;
import com.calmetra.mobileshare.utils.DisplayUtils;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.mobilesharelib.model.MediaFile;

import java.util.concurrent.TimeUnit;

import pt.vodafone.liveontv.R;

/**
 * Handles taps in the video or picture grid. A chain of checks runs in order, and the first that
 * fails shows a toast and leaves the selection as it was. Videos are checked for minimum duration,
 * then maximum length, then type, then maximum size; pictures are checked only for type. A file
 * that passes is toggled in the fragment's selection, and the adapter and refresh callback are
 * updated.
 */
final class VideoImageSelectionListener implements OnMediaClickListener {

	final LocalPlayVideoImageFragment fragment;

	VideoImageSelectionListener(final LocalPlayVideoImageFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(MediaFile clickedFile, int position) {
		// Drops clicks before the adapter exists and clicks with a null file or negative position.
		if (fragment.adapter == null || position < 0 || clickedFile == null) {
			return;
		}

		// Specific cases for videos duration
		if (fragment.mediaType == MediaFile.MediaType.VIDEO
				&& clickedFile.getDuration() < 2000L) {
            // getDuration is compared in milliseconds against 2000, and the message shows the same
            // limit as (int) toSeconds(2000) = 2 seconds.
            String info = fragment.getString(R.string.gallery_text_unplayable_video_duration, DisplayUtils.formatDuration(fragment.getContext(), (int) TimeUnit.MILLISECONDS.toSeconds(2000L)));
			Toaster.showWithDuration(fragment.getActivity().getApplicationContext(), info, Toast.LENGTH_SHORT);
		} else if (fragment.mediaType == MediaFile.MediaType.VIDEO
				&& ServiceConfig.getMaxVideoLength() < TimeUnit.MILLISECONDS.toSeconds(clickedFile.getDuration())) {
			// The limit is compared in whole seconds, and toSeconds truncates, so a 90,500 ms clip
			// counts as 90 and passes a 90-second limit.
			String info = fragment.getString(R.string.gallery_text_unplayable_video_max_duration, DisplayUtils.formatDuration(fragment.getContext(), (int) ServiceConfig.getMaxVideoLength()));
			Toaster.showWithDuration(fragment.getActivity().getApplicationContext(), info, Toast.LENGTH_SHORT);
		} else if (fragment.mediaType == MediaFile.MediaType.VIDEO && !clickedFile.isTypeSupported()) {
            String info = fragment.getString(R.string.gallery_text_unplayable_video_extension);
			Toaster.showWithDuration(fragment.getActivity().getApplicationContext(), info, Toast.LENGTH_SHORT);
		} else if (fragment.mediaType == MediaFile.MediaType.VIDEO && ServiceConfig.getMaxVideoSize() < clickedFile.getSize()) {
			// Formats the configured limit with the same size formatter so the message matches the
			// value compared against getSize.
			String videoSizeAllowed = DisplayUtils.formatFileSize(ServiceConfig.getMaxVideoSize());
			String info = fragment.getString(R.string.gallery_text_cannot_send_file_max_size, videoSizeAllowed);
			Toaster.showWithDuration(fragment.getActivity().getApplicationContext(), info, Toast.LENGTH_SHORT);
		}
		// For pictures
		else if (fragment.mediaType == MediaFile.MediaType.PICTURE && !clickedFile.isTypeSupported()) {
            String info = fragment.getString(R.string.gallery_text_unplayable_picture_extension);
			Toaster.showWithDuration(fragment.getActivity().getApplicationContext(), info, Toast.LENGTH_SHORT);
		} else {
			// Reached by pictures of a supported type, valid videos, and files of any other media
			// type, which face no checks.
			if (!fragment.selectedFiles.contains(clickedFile)) {
                fragment.selectedFiles.add(clickedFile);
            } else {
                fragment.selectedFiles.remove(clickedFile);
            }
		}

        // Runs after rejections too, keeping the adapter's highlights in step with the list.
        fragment.adapter.setSelection(fragment.selectedFiles);

        if (fragment.selectionListener != null) {
            fragment.selectionListener.refresh();
        }
	}
}
