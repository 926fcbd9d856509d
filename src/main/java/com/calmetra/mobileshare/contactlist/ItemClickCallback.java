package com.calmetra.mobileshare.contactlist;

import com.calmetra.mobileshare.ui.components.models.SelectableItem;

/**
 * Receives ContactsAdapter row clicks. The overload with a position comes only from
 * PositionClickListener.
 */
public interface ItemClickCallback
{

	/**
	 * callback for a click on an item of the ContactsAdapter class
	 */
	void onItemClick(SelectableItem model);

	/**
	 * callback for a click and position of the item on the ContactsAdapter class
	 */
	void onItemClick(SelectableItem model, int position);

}
