/*
 * Adds fixed top, bottom and left pixel offsets around each RecyclerView item except header items;
 * the right offset is never set.
 */
package com.calmetra.mobileshare.ui.components.decorations;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmetra.mobileshare.ui.components.viewholders.HeaderViewHolder;

/**
 * This class insets every item on RecyclerView
 * {@hide}
 */
public final class InsetDecoration extends RecyclerView.ItemDecoration {

    // all offsets, in pixels
    private int topOffset, bottomOffset, leftOffset;

    /**
     * Values are pixels and are stored unchanged; no conversion from dp happens here.
     */
    public InsetDecoration(int topOffset, int bottomOffset, int leftOffset) {
        this.topOffset = topOffset;
        this.bottomOffset = bottomOffset;
        this.leftOffset = leftOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // Returning early leaves outRect as RecyclerView passed it, so headers and views without a
        // holder get no inset at all.
        if (holder == null || holder instanceof HeaderViewHolder) {
            return;
        }
        outRect.top = topOffset;
        outRect.bottom = bottomOffset;
        outRect.left = leftOffset;
    }
}
