package com.calmetra.mobileshare.help;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.calmetra.mobilesharelib.model.Help;
import com.calmetra.mobilesharelib.model.HelpGroupItem;
import com.calmetra.mobilesharelib.model.HelpItem;

import java.util.List;

import pt.vodafone.liveontv.R;

/**
 * Adapter for the expandable list view of the help layout.
 */
public final class HelpExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Context of the adapter.
     */
    private final Context context;

    /**
     * Help entity displayed by this expandable list view.
     */
    private Help help;

    /**
     * List containing the group positions that have already been expanded.
     */
    private List<Integer> expandedGroups;

    /**
     * Layout inflater used to inflate the item views.
     */
    private LayoutInflater inflater;

    /**
     * helpData must not be null, since every count and lookup calls help.getGroupItems().
     * expandedGroups is kept by reference, so changes the caller makes to it show the next time
     * group views are drawn.
     */
    public HelpExpandableAdapter(Context context, Help helpData, List<Integer> expandedGroups) {
        help = helpData;
        this.expandedGroups = expandedGroups;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Get a determined help child item of this expandable list view.
     *
     * @param groupPosition Group position in which the child is.
     * @param childPosition Position of the child in the group.
     * @return The corresponding help child item, null if not found.
     */
    private HelpItem getHelpItem(int groupPosition, int childPosition) {
        // The checks cover null lists and null entries only. Positions must lie inside the lists,
        // because List.get runs before each null test.
        return help.getGroupItems() != null &&
                help.getGroupItems().get(groupPosition) != null &&
                help.getGroupItems().get(groupPosition).getItems() != null &&
                help.getGroupItems().get(groupPosition).getItems().get(childPosition) != null ?
                help.getGroupItems().get(groupPosition).getItems().get(childPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getHelpItem(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Get holder info. If it is null create it.
        final HelpItemViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.help_item, parent, false);
            holder = new HelpItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HelpItemViewHolder) convertView.getTag();
        }

        // Get help item info
        final HelpItem question = getHelpItem(groupPosition, childPosition * 2);
        // Items of a group alternate question and answer. Child 0 uses items 0 and 1, and child 2
        // uses items 4 and 5.
        final HelpItem answer = getHelpItem(groupPosition, childPosition * 2 + 1);

        // Clear what a recycled row may still show from a previous child.
        holder.questionView.setText(null);
        holder.questionView.setVisibility(View.GONE);
        holder.answerView.setText(null);
        holder.answerView.setVisibility(View.GONE);

        // A child row is filled only when both halves of its pair exist.
        if (question != null && answer != null) {
            // Set question
            if (!TextUtils.isEmpty(question.getText())) {
                holder.questionView.setText(Html.fromHtml(question.getText()));
                holder.questionView.setVisibility(View.VISIBLE);
            }
            // Set answer
            if (!TextUtils.isEmpty(answer.getText())) {
                holder.answerView.setText(Html.fromHtml(answer.getText()));
                holder.answerView.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each child shows two items, so the count is halved with integer division. Five items
        // give two children, and the fifth item is never shown.
        return help.getGroupItems() != null &&
                help.getGroupItems().get(groupPosition) != null &&
                help.getGroupItems().get(groupPosition).getItems() != null ?
                help.getGroupItems().get(groupPosition).getItems().size() / 2 : 0;
    }

    /**
     * Get the title of a determined help group item of this expandable list view.
     *
     * @param groupPosition Group position in which there is the group of which we want the title.
     * @return The corresponding help group item title, null if not found.
     */
    private String getGroupTitle(int groupPosition) {
        return help.getGroupItems() != null && help.getGroupItems().get(groupPosition) != null ?
                help.getGroupItems().get(groupPosition).getTitle() : null;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupTitle(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return help.getGroupItems() != null ? help.getGroupItems().size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // Get holder info. If it is null create it.
        final HelpGroupViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.help_group_item, parent, false);
            holder = new HelpGroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HelpGroupViewHolder) convertView.getTag();
        }

        // Set question info
        final String title = this.getGroupTitle(groupPosition);
        holder.questionView.setText(title != null ? Html.fromHtml(title) : null);

        // Set item indicator
        boolean colour = expandedGroups.contains(groupPosition);
        // The highlight follows the caller's expandedGroups list, not the isExpanded argument.
        // Activated and selected both get the same flag.
        holder.questionView.setActivated(colour);
        holder.questionView.setSelected(colour);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected, so child clicks are not reported.
        return false;
    }
}
