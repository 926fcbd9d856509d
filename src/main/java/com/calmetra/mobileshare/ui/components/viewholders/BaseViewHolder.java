package com.calmetra.mobileshare.ui.components.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base ViewHolder extended by the other ViewHolders
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Constructor.
     * @param itemView the inflated view.
     */
    public BaseViewHolder(View itemView) {
        // Adds nothing to RecyclerView.ViewHolder. It only gives the holders here a common
        // supertype.
        super(itemView);
    }
}
