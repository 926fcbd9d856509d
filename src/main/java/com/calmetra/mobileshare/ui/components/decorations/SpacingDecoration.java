/*
 * Sets per-item offsets in a RecyclerView: every item gets the same bottom offset, and non-header
 * items also get side offsets except on the outer edges of the list.
 */
package com.calmetra.mobileshare.ui.components.decorations;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmetra.mobileshare.ui.components.viewholders.HeaderViewHolder;

/**
 * This class generates space between every item on RecyclerView
 */
public final class SpacingDecoration extends RecyclerView.ItemDecoration {

    //Space to be applied, in pixels
    private int bottomOffset;
    private int sideOffset;

    public SpacingDecoration(int bottomOffset, int sideOffset) {
        this.bottomOffset = bottomOffset;
        this.sideOffset = sideOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (holder != null) {
            // Headers get the bottom offset too; only the side offsets skip them.
            outRect.bottom = bottomOffset;

            if (!(holder instanceof HeaderViewHolder)) {
                // The first layout position gets no left offset.
                if (parent.getChildLayoutPosition(view) != 0) {
                    outRect.left = sideOffset;
                }
                // The last position is taken from the layout manager's item count, so with 5 items
                // position 0 gets only a right offset, position 4 only a left one, and positions 1
                // to 3 both, leaving 2 × sideOffset between neighbours.
                if (parent.getChildLayoutPosition(view) != parent.getLayoutManager().getItemCount() - 1) {
                    outRect.right = sideOffset;
                }
            }
        }
    }

}
