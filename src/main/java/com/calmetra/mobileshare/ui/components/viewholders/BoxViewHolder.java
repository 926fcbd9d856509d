/*
 * Looks up the views of a box list row once, when the holder is created, and keeps them in public
 * fields so binding code can set them directly without searching the view tree again.
 */
package com.calmetra.mobileshare.ui.components.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmetra.mobilesharelib.component.roundimage.RoundedImageView;

import pt.vodafone.liveontv.R;

/**
 * A ViewHolder which holds box items
 */
public final class BoxViewHolder extends BaseViewHolder {

    public RoundedImageView photo;
    public TextView name;
    public TextView ip;
    public ImageView stateImage;
    public LinearLayout nameArea;
    public TextView emptyText;
    public ImageView editImage;
    public ImageView notFoundImage;

    /**
     * Constructor.
     * @param itemView the inflated view.
     */
    public BoxViewHolder(View itemView) {
        super(itemView);

        // Each lookup is cast to the field's declared widget type: a view of another type under
        // that id throws ClassCastException here, and an id absent from the inflated layout leaves
        // the field null.
        photo = (RoundedImageView) itemView.findViewById(R.id.iv_box_photo);
        name = (TextView) itemView.findViewById(R.id.tv_box_name);
        ip = (TextView) itemView.findViewById(R.id.tv_stb_ip);
        stateImage = (ImageView) itemView.findViewById(R.id.iv_state_img);
        nameArea = (LinearLayout) itemView.findViewById(R.id.ll_box_name_area);
        emptyText = (TextView) itemView.findViewById(R.id.tv_empty_boxs);
        editImage = (ImageView) itemView.findViewById(R.id.iv_edit_img);
        notFoundImage = (ImageView) itemView.findViewById(R.id.iv_stb_not_found_greyed_out);
    }
}
