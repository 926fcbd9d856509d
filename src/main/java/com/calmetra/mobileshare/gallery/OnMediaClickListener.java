/*
 * Receives the MediaFile of a clicked gallery item and its adapter position.
 */
package com.calmetra.mobileshare.gallery;

import com.calmetra.mobilesharelib.model.MediaFile;

public interface OnMediaClickListener
{
	void onItemClick(MediaFile item, int position);
}
