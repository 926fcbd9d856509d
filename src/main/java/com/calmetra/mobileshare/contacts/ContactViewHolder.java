package com.calmetra.mobileshare.contacts;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calmetra.mobilesharelib.component.roundimage.RoundedImageView;

import pt.vodafone.liveontv.R;

/**
 * View holder for the contact items on recycler view for the contacts layout.
 */
public final class ContactViewHolder extends RecyclerView.ViewHolder {

    /**
     * Contact photo view.
     */
    public RoundedImageView photoView;

    /**
     * Contact name view.
     */
    public TextView nameView;

	/**
	 * Constructor.
	 *
	 * @param rootView Root view of the layout.
	 */
	public ContactViewHolder(View rootView) {
        super(rootView);
		// share_list_item must hold a RoundedImageView with id iv_contact_photo and a TextView
		// with id tv_contact_name, or these casts fail.
		this.photoView = (RoundedImageView) rootView.findViewById(R.id.iv_contact_photo);
		this.nameView = (TextView) rootView.findViewById(R.id.tv_contact_name);
	}
}
