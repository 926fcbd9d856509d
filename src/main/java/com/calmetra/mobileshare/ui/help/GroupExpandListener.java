package com.calmetra.mobileshare.ui.help;

import android.widget.ExpandableListView;

/**
 * Class responsible for holding the expanded group item to store its status.
 */
final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final HelpFragment fragment;

    GroupExpandListener(HelpFragment helpFragment) {
        fragment = helpFragment;
    }

    @Override
    public final void onGroupExpand(int groupPosition) {
        // Appends without a duplicate check; the collapse listener removes one occurrence per
        // call.
        fragment.expandedGroups.add(Integer.valueOf(groupPosition));
    }
}
