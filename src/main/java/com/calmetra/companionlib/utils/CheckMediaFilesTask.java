package com.calmetra.companionlib.utils;

import android.os.AsyncTask;

import com.calmetra.companionlib.model.LocalPlayListener;
import com.calmetra.companionlib.model.MediaFile;

import java.io.File;
import java.util.List;

/**
 * AsyncTask to check the media files and create missing thumbnails.
 */
public final class CheckMediaFilesTask extends AsyncTask<Object, Integer, Boolean> {

	private LocalPlayListener<Boolean> listener;

	public CheckMediaFilesTask(LocalPlayListener<Boolean> listener) {
		super();
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		// params[0] must be a List of MediaFile, or the cast in the loop fails.
		List mediaList = (List) params[0];
		int progress = 0;
		int nSkippedFiles = 0;
		
		for (Object file: mediaList) {
			// A cancelled batch makes no further thumbnail
			if (isCancelled()) {
				break;
			}
			// Progress is a 1-based count of files visited, published before each file is handled.
			publishProgress(++progress);
			long startTime = System.currentTimeMillis();
			MediaFile mediaFile = (MediaFile) file;
			boolean result = false;
			
			String strPath = LocalPlayUtils.getPictureFilePath(mediaFile.getPath(), mediaFile.getFilename());
	    	// A thumbnail is created only when missing. Files that already have one never count as
	    	// skipped.
	    	if (!new File(strPath).exists()) {
	    		result = ImageUtils.saveThumbnail(mediaFile);
	    		Object[] logParams = { result, System.currentTimeMillis() - startTime };
				if (result == false) {
					nSkippedFiles++;
				}
			}
		}

		// Returns false only when every file failed to save a thumbnail. An empty list gives 0 ==
		// 0, which is also false.
		return nSkippedFiles != mediaList.size() ? true : false;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Clearing the listener keeps a cancelled task from reporting a result.
		listener = null;
	}

	/**
	 * Runs on the UI thread after publishProgress() is invoked. 
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		PrepareContentUtils.sendTranscodeProgress(values[0]);
		super.onProgressUpdate(values);
	}

	/**
	 * Runs on the UI thread after doInBackground(Object...). 
	 * The specified result is the value returned by doInBackground(Object...).
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		if (listener != null) {
			listener.onSuccess(result);
		}
		listener = null;
	}
}
