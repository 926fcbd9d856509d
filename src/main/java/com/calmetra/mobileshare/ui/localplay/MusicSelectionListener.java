package com.calmetra.mobileshare.ui.localplay;

import android.widget.Toast;

import com.calmetra.mobileshare.gallery.OnMediaClickListener;
import com.calmetra.mobileshare.ui.dialog.Toaster;
import com.calmetra.mobilesharelib.model.MediaFile;

import pt.vodafone.liveontv.R;

/**
 * Handles taps in the music grid. A supported file is added to the fragment's selection, or
 * removed if it is already there. An unsupported file only raises a short toast. In both cases the
 * selection is pushed back to the adapter and the refresh callback is told.
 */
final class MusicSelectionListener implements OnMediaClickListener {

	final LocalPlayMusicFragment fragment;

	MusicSelectionListener(final LocalPlayMusicFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(MediaFile clickedFile, int position) {
		// Ignores clicks that come before the adapter exists and clicks with no valid file or
		// position.
		if (fragment.adapter == null || position < 0 || clickedFile == null) {
			return;
		}

		if (!clickedFile.isTypeSupported()) {
            String info = fragment.getString(R.string.gallery_text_unplayable_music_extension);
			Toaster.showWithDuration(fragment.getActivity().getApplicationContext(), info, Toast.LENGTH_SHORT);
		} else {
			// contains and remove depend on MediaFile equality, so an equal file that is not the
			// same instance still toggles.
			if (fragment.selectedFiles.contains(clickedFile)) {
				fragment.selectedFiles.remove(clickedFile);
			} else {
				fragment.selectedFiles.add(clickedFile);
			}
		}

        // Runs after a rejected tap too, so the adapter is always in step with the list.
        fragment.adapter.setSelection(fragment.selectedFiles);

        if (fragment.selectionListener != null) {
            fragment.selectionListener.refresh();
        }
	}
}
