/*
 * Runs on a background thread over a list of media files, transcoding each into the local-play
 * videos folder unless that output already exists, and reports one final state to a listener. Each
 * file gets a state: a failure counts as skipped, a space shortage ends the batch at once, and the
 * last file's state is returned unless every file failed. Cancelling stops the transcoder and
 * drops the listener.
 */
package com.calmetra.companionlib.utils;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.calmetra.companionlib.model.LocalPlayListener;
import com.calmetra.companionlib.model.MediaFile;
import com.calmetra.companionlib.utils.PrepareContentUtils.PrepareContentState;
import com.calmetra.transcoding.TranscodingOptions;

import java.io.File;
import java.util.List;

/**
 * AsyncTask to prepare the files to be cast, by transcoding the audio /
 * video content files.
 */
public final class PrepareContentTask extends
		AsyncTask<Object, Void, PrepareContentUtils.PrepareContentState> {

	/**
	 * Set in the constructor and cleared after the result or a cancel, so each task reports at
	 * most once.
	 */
	private LocalPlayListener<Boolean> listener;

	public PrepareContentTask(LocalPlayListener<Boolean> listener) {
		super();
		this.listener = listener;
	}

	@Override
	protected PrepareContentUtils.PrepareContentState doInBackground(Object... params) {
		// params[0] must be a List of MediaFile; any other element type fails at the cast below.
		List mediaList = (List) params[0];
		int nSkippedFiles = 0;
		PrepareContentUtils.PrepareContentState state = PrepareContentState.FAILED;

		for (Object file : mediaList) {
			// A cancelled batch transcodes no further file
			if (isCancelled()) {
				break;
			}
			long startTime = System.currentTimeMillis();

			MediaFile mediaFile = (MediaFile) file;
			String strPath = LocalPlayUtils.getVideoFilePath(mediaFile.getPath(), mediaFile.getFilename());

			if (TextUtils.isEmpty(strPath)) {
				state = PrepareContentState.FAILED;
			} else {
				File playFile = new File(strPath);

				if (!playFile.exists()) {

                    TranscodingOptions options = PrepareContentUtils.buildOptions(mediaFile.getPath());
                    options.setMux(true);

                    // check if there's enough space to finish transcode
                    long outSize = options.getSize(mediaFile.getSize(), mediaFile.getDuration());
                    String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    StatFs fsStat = new StatFs(folderPath);

                    // transcoded file shouldn't exceed 1/8 free space
                    boolean checkSpaceResult = outSize < (long) (fsStat.getAvailableBlocks() * (long)fsStat.getBlockSize() * 0.125f);

                    if (checkSpaceResult)
                    {
                        if (PrepareContentUtils.transcodeFile(mediaFile.getPath(), playFile.getPath(), options))
                            state = PrepareContentState.FINISHED;
                        else {
                            state = PrepareContentState.FAILED;
                        }
                    }
                    else
                        // no space to transcode
                        state = PrepareContentState.NOSPACE;

				} else {
					// An existing output is reused and not transcoded again.
					state = PrepareContentState.ALREADYMUXED;
				}
			}

			Object[] logParams = { state, System.currentTimeMillis() - startTime };

			switch (state) {
			case FAILED:
				nSkippedFiles++;
				break;
			case NOSPACE:
				// Returning here skips the rest of the list and the skipped-file count.
				return state;
			default:
				break;
			}
		}

		// The last file's state decides: FINISHED, FAILED, FINISHED returns FINISHED, but FINISHED
		// then FAILED returns FAILED. If every file failed, or the list is empty so 0 equals the
		// size, the result is FAILED.
		return nSkippedFiles != mediaList.size() ? state : PrepareContentState.FAILED;
	}

	@Override
	protected void onCancelled() {
		// Stops the file being transcoded before the listener is dropped.
		PrepareContentUtils.cancelTranscode();

		super.onCancelled();
		listener = null;
	}

	/**
	 * Runs on the UI thread after doInBackground(Object...). The specified
	 * result is the value returned by doInBackground(Object...).
	 */
	@Override
	protected void onPostExecute(PrepareContentUtils.PrepareContentState state) {
		// Success states report true and failure states report the state's name as the error text.
		switch (state) {
		case ALREADYMUXED:
		case FINISHED:
			listener.onSuccess(true);
			break;
		case FAILED:
        case NOSPACE:
			listener.onError(state.name());
			break;
		}
		listener = null;
	}
}
