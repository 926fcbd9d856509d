/*
 * Binds a list of Contact objects to reusable list rows and marks the contacts whose selection key
 * appears in a separate list of strings. getView reuses a ContactViewHolder stored as the row's
 * tag and resets the photo to the default. It then colours the name, selected icon and photo
 * border by selection state and picks the photo source from the contact id. Both lists are held by
 * reference and read on every getView call, so the caller's edits appear on the next bind.
 */
package com.calmetra.mobileshare.contacts.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calmetra.mobileshare.utils.DisplayUtils;
import com.calmetra.mobileshare.utils.ImageLoader;
import com.calmetra.mobileshare.utils.ImageLoader.ImagePosition;
import com.calmetra.mobilesharelib.model.Contact;
import com.calmetra.mobilesharelib.util.Preferences;
import com.calmetra.mobilesharelib.util.image.UserImageStore;

import java.util.List;

import pt.vodafone.liveontv.R;

/**
 * Adapter for a list of contacts.
 * Each item holds the contact name and the corresponding contact photo.
 */
public final class ContactsAdapter extends BaseAdapter
{
	/**
	 * Needed to resolve colour and dimension resources while binding rows.
	 */
	private Context context;
	// All contacts
	private List<Contact> contacts;
	// Selected contacts
	private List<String> selectedContacts;

	private LayoutInflater inflater;

	/**
	 * Instantiates a new Contacts adapter.
	 *
	 * @param context          the context
	 * @param contactList      the contact list with all contacts
	 * @param selectedContacts the selected contacts, matched against {@link Contact#getSelectedContact()}
	 */
	public ContactsAdapter(Context context, List<Contact> contactList, List<String> selectedContacts)
	{
		// Stored as given, without copying; a null list makes the adapter report zero rows.
		this.contacts = contactList;
		this.selectedContacts = selectedContacts;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the list shows no rows instead of failing.
		return this.contacts == null ? 0 : contacts.size();
	}

	@Override
	public Object getItem(final int position)
	{
		return this.contacts != null ? contacts.get(position) : null;
	}

	@Override
	public long getItemId(final int position)
	{
		// The row index doubles as the id, so an id stays tied to a contact only while the list
		// order is unchanged.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ContactViewHolder mViewHolder;

		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder is attached as the tag; recycled rows reuse that holder and skip the findViewById
		// lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shares_history_details_contacts_list_item, parent, false);
			mViewHolder = new ContactViewHolder(convertView);
			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (ContactViewHolder) convertView.getTag();
		}

		final ContactViewHolder viewHolder = mViewHolder;
		// Reset first because a recycled row still shows the previous contact's photo; the
		// branches below either keep this default or replace it.
		viewHolder.photo.setImageResource(R.drawable.avatar_default);

		if (contacts != null && !contacts.isEmpty()) {
			final Contact contact = contacts.get(position);
			// A null entry gets the unselected look, no name and the default photo, so a recycled
			// row keeps nothing of its earlier contact.
			if (contact == null) {
				viewHolder.name.setText(null);
				viewHolder.name.setTextColor(ContextCompat.getColor(context, R.color._contacts_text_color));
				viewHolder.selectedIcon.setActivated(false);
				viewHolder.selectedIcon.setVisibility(View.GONE);
				viewHolder.photo.setBackgroundColor(ContextCompat.getColor(context, R.color._contacts_image_second_border_disconnected));
				return convertView;
			}

			// Check if the contact is selected or not
			boolean isSelected = selectedContacts.contains(contact.getSelectedContact());

			viewHolder.name.setText(contact.getName());
			if (isSelected) {
				viewHolder.name.setTextColor(ContextCompat.getColor(context, R.color._contacts_text_color_selected));
				viewHolder.selectedIcon.setActivated(true);
				viewHolder.selectedIcon.setVisibility(View.VISIBLE);
				viewHolder.photo.setBackgroundColor(ContextCompat.getColor(context, R.color._contacts_image_second_border_selected));
			} else {
				viewHolder.name.setTextColor(ContextCompat.getColor(context, R.color._contacts_text_color));
				viewHolder.selectedIcon.setActivated(false);
				viewHolder.selectedIcon.setVisibility(View.GONE);
				viewHolder.photo.setBackgroundColor(ContextCompat.getColor(context, R.color._contacts_image_second_border_disconnected));
			}

			// Id -2 takes an avatar picked from the row position, fitted with FIT_CENTER; any id
			// other than -3 and -2 uses the contact photo or an avatar chosen by id, both cropped.
			switch (contact.getId()) {
				// The user's own contact
				case -3:
					// The stored image is read only when this preference holds a non-empty path; a
					// missing path or a null bitmap falls through to the orange avatar below.
					String photoPath = Preferences.getString("key_user_photo_uri", null);
					if (photoPath != null && !photoPath.isEmpty()) {
						// Load the stored user photo
						Bitmap photo = UserImageStore.loadUserImage();
						if (photo != null) {
							viewHolder.photo.setImageBitmap(photo);
							viewHolder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
							break;
						}
					}

					viewHolder.photo.setImageResource(R.drawable.avatar_orange);
					viewHolder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
					break;

				case -2:
					viewHolder.photo.setImageResource(DisplayUtils.getStbAvatarResId(position));
					viewHolder.photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
					break;

				default:
					if (contact.getPhoto() != null) {
						Uri uri = contact.getPhotoUri();
						if (uri != null) {
							// The row height in pixels is used as both target width and height,
							// giving a square image, and the avatar for this id is passed as the
							// placeholder.
							int contactWeight = context.getResources().getDimensionPixelSize(R.dimen.contacts_list_item_height);
							ImageLoader.loadUriWithPlaceholder(context, uri, contactWeight, contactWeight, ImagePosition.CENTER_CROP,
									DisplayUtils.getContactAvatarResId(contact.getId()), viewHolder.photo);
							viewHolder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
							break;
						}
					}

					// Reached when the contact has no photo or no photo URI; the break above skips
					// this after a load is started.
					viewHolder.photo.setImageResource(DisplayUtils.getContactAvatarResId(contact.getId()));
					viewHolder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}

		return convertView;
	}
}
