/*
 * Click handler that passes its stored SelectableItem to the single-argument onItemClick of the
 * ContactsAdapter's listener. The listener is looked up on each click and skipped when null.
 */
package com.calmetra.mobileshare.contactlist;

import android.view.View;

import com.calmetra.mobileshare.ui.components.models.SelectableItem;

final class ModelSelectClickListener
		implements View.OnClickListener
{

	final ContactsAdapter adapter;

	final SelectableItem model;

	ModelSelectClickListener(ContactsAdapter adapter, SelectableItem model)
	{
		this.adapter = adapter;
		this.model = model;
	}

	@Override
	public final void onClick(View v)
	{
		if (adapter.listener != null)
		{
			adapter.listener.onItemClick(model);
		}
	}

}
