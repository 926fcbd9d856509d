/*
 * Stands for SuperSLiM's grid section manager (com.tonicartos.superslim.GridSLM), which no Maven
 * repository serves: its id and layout parameters (column count or column width), only the members
 * the app calls. See LayoutManager.
 */
package com.tonicartos.superslim;

import android.view.ViewGroup;

public class GridSLM {

    public static final int ID = LayoutManager.SECTION_MANAGER_GRID;

    public static class LayoutParams extends LayoutManager.LayoutParams {
        int numColumns = 1;
        int columnWidth = -1;

        public LayoutParams(ViewGroup.LayoutParams other) {
            super(other);
            if (other instanceof LayoutParams) {
                numColumns = ((LayoutParams) other).numColumns;
                columnWidth = ((LayoutParams) other).columnWidth;
            }
        }

        public static LayoutParams from(ViewGroup.LayoutParams other) {
            if (other == null) {
                return new LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new LayoutParams(other);
        }

        /** -1 fits as many columns of the column width as there is room for. */
        public void setNumColumns(int numColumns) {
            this.numColumns = numColumns;
        }

        public void setColumnWidth(int columnWidth) {
            this.columnWidth = columnWidth;
        }
    }
}
