package com.calmetra.mobileshare.contacts.history;

import com.calmetra.mobilesharelib.model.UploadRequest;

/**
 * Interface to respond to upload selection.
 */
public interface OnUploadSelectedListener
{
	/**
	 * Method to handle an item selection.
	 *
	 * @param ur UploadRequest of the selected item.
	 */
	public void onUploadSelected(UploadRequest ur);
}
