package com.calmetra.mobileshare.ui.help;

import android.widget.ExpandableListView;

/**
 * Removes a collapsed group from the fragment's stored expanded groups.
 */
final class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    final HelpFragment fragment;

    GroupCollapseListener(HelpFragment helpFragment) {
        fragment = helpFragment;
    }

    @Override
    public final void onGroupCollapse(int groupPosition) {
        // Integer.valueOf makes this remove the value; passing the plain int would call
        // remove(index) and drop the wrong entry.
        fragment.expandedGroups.remove(Integer.valueOf(groupPosition));
    }
}
