package com.calmetra.mobileshare.help;

import android.view.View;
import android.widget.TextView;

import pt.vodafone.liveontv.R;

/**
 * View holder for the help group items of the expandable list view in the help layout.
 */
public final class HelpGroupViewHolder {

    /**
     * Text view of the question.
     */
    public TextView questionView;

    /**
     * Constructor.
     *
     * @param rootView Root view of the layout.
     */
    public HelpGroupViewHolder(View rootView) {
        // help_group_item must hold a TextView with id tv_question, or this cast fails.
        this.questionView = (TextView) rootView.findViewById(R.id.tv_question);
    }
}
