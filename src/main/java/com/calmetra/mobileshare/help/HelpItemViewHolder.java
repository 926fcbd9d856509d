package com.calmetra.mobileshare.help;

import android.view.View;
import android.widget.TextView;

import pt.vodafone.liveontv.R;

/**
 * View holder for the help child items in the expandable list view of the help layout.
 */
public final class HelpItemViewHolder {

    /**
     * Text view of the question.
     */
    public TextView questionView;

    /**
     * Text view of the answer.
     */
    public TextView answerView;

	/**
	 * Constructor.
	 *
	 * @param rootView Root view of the layout.
	 */
	public HelpItemViewHolder(View rootView) {
		// help_item must hold TextViews with ids tv_question and tv_answer, or these casts fail.
		this.questionView = (TextView) rootView.findViewById(R.id.tv_question);
		this.answerView = (TextView) rootView.findViewById(R.id.tv_answer);
	}
}
