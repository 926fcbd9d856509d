/*
 * Shows the terms and conditions under a titled toolbar, reading the stored terms while the view
 * is built. Each time the screen resumes, it reports a screen view to analytics.
 */
package com.calmetra.mobileshare.ui.terms;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmetra.mobileshare.ui.abstracts.AbstractFragment;
import com.calmetra.mobileshare.ui.components.CustomToolbar;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.model.TermsAndConditions;

import pt.vodafone.liveontv.R;

/**
 * Terms and Conditions Fragment
 */
public class TermsAndConditionsFragment extends AbstractFragment {

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public TermsAndConditionsFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated layout is what this method returns, not the result of the super call.
        View v = inflater.inflate(R.layout.terms_and_conditions_fragment, container, false);

        // Read once while the view is built; when it returns null, the title and text keep their
        // layout defaults.
        TermsAndConditions terms = Services.terms().getConditions();
        TextView tvTerms = (TextView) v.findViewById(R.id.tv_terms);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        View footer = v.findViewById(R.id.ll_action_buttons);
        // The layout's action button row is hidden because this screen only displays the terms.
        footer.setVisibility(View.GONE);

        if (terms != null) {
            // The description is rendered as HTML and skipped when null or empty, while the title
            // is set whenever terms exist.
            if (!TextUtils.isEmpty(terms.getDescription()))
                tvTerms.setText(Html.fromHtml(terms.getDescription()));
            tvTitle.setText(terms.getTitle());
        }

        return v;
    }

    @Override
    protected final CustomToolbar obtainToolbar() {
        // Unlike the local play tabs, this screen supplies a toolbar titled with the sidebar
        // label.
        return configureToolbarWithTitle(getString(R.string.sidebar_title_terms));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports on every resume, so coming back to the screen counts as another view.
        services.trackScreen(getString(R.string.analytics_screen_terms_and_conditions));
    }
}
