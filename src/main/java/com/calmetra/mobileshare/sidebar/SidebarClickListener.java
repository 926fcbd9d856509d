package com.calmetra.mobileshare.sidebar;

import android.view.View;

/**
 * Forwards row clicks to the sidebar listener along with the holder's position.
 */
final class SidebarClickListener implements View.OnClickListener {

    /**
     * Sidebar item's view holder.
     */
    final SidebarViewHolder holder;

    /**
     * Item listener to call when an item in the sidebar is clicked.
     */
    final SidebarItemListener listener;

    /**
     * Constructor.
     *
     * @param holder   Sidebar item's view holder.
     * @param listener Item listener to call when an item in the sidebar is clicked.
     */
    SidebarClickListener(SidebarViewHolder holder, SidebarItemListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The position can be RecyclerView.NO_POSITION (-1) while the row is being removed, and it
        // is passed on unchanged.
        listener.onEntryClick(holder.getLayoutPosition());
    }
}
