/*
 * Click handler for gallery file views that forwards the bound item's MediaFile to the adapter's
 * OnMediaClickListener, with the holder's adapter position read at click time. Header items, whose
 * data is not a MediaFile, are ignored, and so are clicks when the listener is null.
 */
package com.calmetra.mobileshare.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmetra.mobileshare.ui.components.models.GenericItem;
import com.calmetra.mobilesharelib.model.MediaFile;

final class GalleryItemClickListener implements View.OnClickListener
{
	final GalleryAdapter adapter;

	final GenericItem item;

	final RecyclerView.ViewHolder holder;

	GalleryItemClickListener(GalleryAdapter adapter,
							 GenericItem item,
							 RecyclerView.ViewHolder holder)
	{
		this.adapter = adapter;
		this.item = item;
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		if (adapter.listener != null && item.data instanceof MediaFile) {
			adapter.listener.onItemClick((MediaFile) item.data, holder.getAdapterPosition());
		}
	}

}
