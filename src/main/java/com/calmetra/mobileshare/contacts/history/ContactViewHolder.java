package com.calmetra.mobileshare.contacts.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmetra.mobilesharelib.component.roundimage.RoundedImageView;

import pt.vodafone.liveontv.R;

/**
 * Holds the views of a contact list item.
 */
final class ContactViewHolder
{
	/* View that represents the contact name */
	public TextView name;
	/* View that represents the contact photo */
	public RoundedImageView photo;
	/* View that represents the contact selected icon */
	public ImageView selectedIcon;

	/**
	 * Instantiates a new ContactViewHolder
	 *
	 * @param container the container
	 */
	public ContactViewHolder(View container)
	{
		// The layout must contain these ids, and the photo view must be a RoundedImageView or this
		// cast throws.
		photo = (RoundedImageView) container.findViewById(R.id.iv_contact_photo);
		name = (TextView) container.findViewById(R.id.tv_contact_name);
		selectedIcon = (ImageView) container.findViewById(R.id.iv_selected_img);
	}
}
