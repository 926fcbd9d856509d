package com.calmetra.mobileshare.sidebar;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pt.vodafone.liveontv.R;

/**
 * View holder for the sidebar items in the sidebar layout.
 */
public final class SidebarViewHolder extends RecyclerView.ViewHolder {

    /**
     * Icon view of the item.
     */
    public ImageView iconView;

    /**
     * Label view of the item.
     */
    public TextView labelView;

    /**
     * Root layout of the item.
     */
    public RelativeLayout rootLayout;

    /**
     * Constructor.
     *
     * @param rootView Root view of the layout.
     * @param listener Item listener to call when the item is clicked.
     */
    public SidebarViewHolder(View rootView, SidebarItemListener listener) {
        super(rootView);

        rootView.setClickable(true);
        // The listener is attached once, when the holder is created, not on each bind. The
        // position is read at click time, so a reused holder reports its current row.
        rootView.setOnClickListener(new SidebarClickListener(this, listener));
        // Each cast fails if the layout holds another view type under these ids.
        iconView = ImageView.class.cast(rootView.
                findViewById(R.id.iv_sidebar_icon));
        labelView = TextView.class.cast(rootView.
                findViewById(R.id.tv_sidebar_entry));
        rootLayout = RelativeLayout.class.cast(rootView.
                findViewById(R.id.rl_sidebar_list_item_root));
    }
}
