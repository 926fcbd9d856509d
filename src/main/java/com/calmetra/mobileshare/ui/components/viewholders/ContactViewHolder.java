/*
 * Caches the photo, name and selection-marker views of a contact row, found by id once at
 * construction and then exposed as public fields for binding.
 */
package com.calmetra.mobileshare.ui.components.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmetra.mobilesharelib.component.roundimage.RoundedImageView;

import pt.vodafone.liveontv.R;

/**
 * A ViewHolder which holds contact items
 */
public final class ContactViewHolder extends BaseViewHolder {

    public RoundedImageView photo;
    public TextView name;
    public ImageView selectedImage;

    /**
     * Constructor.
     * @param itemView the inflated view.
     */
    public ContactViewHolder(View itemView) {
        super(itemView);

        // A layout without one of these ids leaves that field null.
        photo = (RoundedImageView) itemView.findViewById(R.id.iv_contact_photo);
        name = (TextView) itemView.findViewById(R.id.tv_contact_name);
        selectedImage = (ImageView) itemView.findViewById(R.id.iv_selected_img);
    }
}
