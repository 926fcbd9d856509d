package com.calmetra.mobileshare.ui.components.viewholders;

import android.view.View;
import android.widget.TextView;

import pt.vodafone.liveontv.R;

/**
 * A ViewHolder which holds header items
 */
public final class HeaderViewHolder extends BaseViewHolder {

    public TextView header;

    /**
     * Constructor.
     * @param itemView the inflated view.
     */
    public HeaderViewHolder(View itemView) {
        super(itemView);

        // The decorations test for this class to skip side spacing and insets, so header rows stay
        // aligned with the list edge.
        header = (TextView) itemView.findViewById(R.id.tv_header);
    }
}
