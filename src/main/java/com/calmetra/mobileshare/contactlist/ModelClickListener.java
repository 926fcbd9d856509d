/*
 * Click handler that forwards a bound SelectableItem to the ContactsAdapter's listener. The
 * listener is read at click time, so a null listener makes the click do nothing.
 */
package com.calmetra.mobileshare.contactlist;

import android.view.View;

import com.calmetra.mobileshare.ui.components.models.SelectableItem;

final class ModelClickListener
		implements View.OnClickListener
{
	final ContactsAdapter adapter;

	final SelectableItem model;

	ModelClickListener(ContactsAdapter adapter, SelectableItem model)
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
