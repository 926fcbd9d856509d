/*
 * Stands for SuperSLiM (com.tonicartos.superslim, a RecyclerView layout manager for sectioned
 * lists and grids), which no Maven repository serves. A small working replacement with only the
 * members the app calls: it lays every item out in adapter order, one under the other, and scrolls;
 * the section and column settings the adapters put in GridSLM.LayoutParams are kept but not used to
 * place items side by side.
 */
package com.tonicartos.superslim;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class LayoutManager extends LinearLayoutManager {

    static final int SECTION_MANAGER_GRID = 2;

    public LayoutManager(Context context) {
        super(context);
    }

    /** Layout parameters of one item: which section manager lays out its section, and where the
     * section's header is. */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        int sectionManager;
        int firstPosition;

        public LayoutParams(ViewGroup.LayoutParams other) {
            super(other.width, other.height);
            if (other instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) other;
                setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
            if (other instanceof LayoutParams) {
                sectionManager = ((LayoutParams) other).sectionManager;
                firstPosition = ((LayoutParams) other).firstPosition;
            }
        }

        public void setSlm(int id) {
            sectionManager = id;
        }

        public void setFirstPosition(int position) {
            firstPosition = position;
        }
    }
}
