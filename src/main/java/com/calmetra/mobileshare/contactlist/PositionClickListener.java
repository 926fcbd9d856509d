/*
 * Click handler that sends a SelectableItem, with the position fixed when the handler was built,
 * to the two-argument onItemClick of the ContactsAdapter's listener. A null listener is skipped.
 */
package com.calmetra.mobileshare.contactlist;

import android.view.View;

import com.calmetra.mobileshare.ui.components.models.SelectableItem;

final class PositionClickListener
		implements View.OnClickListener
{
	final ContactsAdapter adapter;

	final SelectableItem model;

	final int position;

	PositionClickListener(ContactsAdapter adapter, SelectableItem model, int position)
	{
		this.adapter = adapter;
		this.model = model;
		this.position = position;
	}

	@Override
	public final void onClick(View v)
	{
		if (adapter.listener != null)
		{
			adapter.listener.onItemClick(model, position);
		}
	}
}
