/*
 * Forwards a click on a history row to the adapter's OnUploadSelectedListener with that row's
 * UploadRequest, reading the listener at click time so a listener set after binding is still used.
 */
package com.calmetra.mobileshare.contacts.history;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmetra.mobileshare.ui.components.models.GenericItem;
import com.calmetra.mobilesharelib.model.UploadRequest;

final class ItemClickListener implements View.OnClickListener
{
	final RecyclerView.ViewHolder holder;
	final HistoryAdapter adapter;
	final GenericItem item;

	ItemClickListener(HistoryAdapter adapter, GenericItem item, RecyclerView.ViewHolder viewHolder)
	{
		this.adapter = adapter;
		this.item = item;
		this.holder = viewHolder;
	}

	@Override
	public void onClick(View v)
	{
		// Does nothing when the adapter has no listener or the item does not carry an
		// UploadRequest.
		if (adapter.listener != null) {
			if (item.data instanceof UploadRequest) {
				OnUploadSelectedListener listener = adapter.listener;
				UploadRequest request = (UploadRequest) item.data;
				holder.getAdapterPosition();
				listener.onUploadSelected(request);
			}
		}
	}
}
