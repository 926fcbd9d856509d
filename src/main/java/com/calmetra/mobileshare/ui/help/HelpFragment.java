/*
 * Shows the help header and the FAQ groups held by the help service in an expandable list, plus a
 * line of device details when debug mode is on. onCreateView reads the help model and takes two
 * values from the host activity's intent: an action-bar flag and a group to open. It then hands
 * expandedGroups to the adapter. The expand and collapse listeners add and remove group indices in
 * that same list as the user opens and closes groups. obtainToolbar reads useActionBar, which
 * onCreateView may set.
 */
package com.calmetra.mobileshare.ui.help;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calmetra.mobileshare.help.HelpExpandableAdapter;
import com.calmetra.mobileshare.ui.abstracts.AbstractFragment;
import com.calmetra.mobileshare.ui.components.CustomToolbar;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.mobilesharelib.model.Help;
import com.calmetra.mobilesharelib.util.Preferences;
import com.calmetra.mobilesharelib.util.ShareUtils;

import java.util.ArrayList;
import java.util.List;

import pt.vodafone.liveontv.R;

/**
 * Displays the user the Help FAQs and app information
 */
public class HelpFragment extends AbstractFragment {

    /**
     * The help model object
     */
    private Help help = null;

    /**
     * Flag to indicate if we should create an action bar. Default = true
     */
    private boolean useActionBar = true;
    /**
     * Group index to expand when the view is built, where -1 means none. Once it holds an index,
     * the intent extra is not read again on later view creations.
     */
    private int openGroup = -1;

    /**
     * The Expandable List adapter
     */
    private HelpExpandableAdapter adapter;

    /**
     * The list of expanded groups
     */
    List<Integer> expandedGroups = new ArrayList<>();

    /**
     * The layout components
     */
    private TextView debugInfoView;
    private ExpandableListView faqList;

    /**
     * Listeners to store the expanded/collapsed groups
     */
    private ExpandableListView.OnGroupCollapseListener collapseListener = new GroupCollapseListener(this);
    /**
     * Both listeners are created once per fragment and reused by every view it builds, so
     * expandedGroups keeps being updated across view recreation.
     */
    private ExpandableListView.OnGroupExpandListener expandListener = new GroupExpandListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.help_fragment, container, false);

        help = Services.help().getHelp();

        // If the help model, its header or its group list is missing, the bare layout is returned.
        // No adapter, listeners or debug line are set, and useActionBar keeps its previous value,
        // which is true by default.
        if (help == null || help.getHeader() == null || help.getGroupItems() == null) {
            return view;
        }

        useActionBar = getActivity().getIntent()
                .getBooleanExtra("com.calmetra.mobileshare.intent.extra.HELP_USE_ACTIONBAR", true);

        if (openGroup == -1) {
            openGroup = getActivity().getIntent()
                    .getIntExtra("com.calmetra.mobileshare.intent.extra.HELP_OPEN_GROUP", -1);
        }

        TextView text = (TextView) view.findViewById(R.id.tv_help_info);

        // An empty header leaves the layout's default text; a non-empty one is rendered as HTML.
        if (!TextUtils.isEmpty(help.getHeader())) {
            text.setText(Html.fromHtml(help.getHeader()));
        }

        faqList = ((ExpandableListView) view.findViewById(R.id.elv_faqs));
        adapter = new HelpExpandableAdapter(getActivity(), help, expandedGroups);
        faqList.setAdapter(adapter);
        faqList.setOnGroupCollapseListener(collapseListener);
        faqList.setOnGroupExpandListener(expandListener);
        // Passing null removes the list's built-in expand arrow.
        faqList.setGroupIndicator(null);

        // If we are requesting to open a specific group
        if (openGroup != -1 && openGroup >= 0 && openGroup < help.getGroupItems().size()) {
            // The range check ignores bad extras: with 4 groups, only 0 to 3 are expanded.
            // Expanding here also calls expandListener, which records the index in expandedGroups.
            faqList.expandGroup(openGroup);
        }

        debugInfoView = (TextView) view.findViewById(R.id.tv_debug_device_info);
        // Debug mode is read from the default service properties. When it is off, the line is
        // removed from the layout with GONE.
        if (ServiceConfig.getBooleanProperty(ServiceConfig.defaultProperties, "debug.mode")) {
            debugInfoView.setVisibility(View.VISIBLE);

            Object[] debugInfoStrings = new Object[]{
                    ShareUtils.getDeviceName(),
                    ShareUtils.getOsVersion(),
                    ShareUtils.getApiLevel(),
                    ShareUtils.getAppVersionName(),
                    Build.DEVICE,
                    Preferences.getString("key_device_id", null)
            };
            // The six values fill the six %s slots in order; a missing device id prints as null.
            String debugInfo = String.format("%s [%s, %s, v%s, name=%s, deviceId=%s]", debugInfoStrings);
            debugInfoView.setText(debugInfo);
        } else {
            debugInfoView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Log analytics
        services.trackScreen(getString(R.string.analytics_screen_help));
    }

    @Override
    protected final CustomToolbar obtainToolbar() {
        // Returning null leaves the screen without a toolbar when the intent extra asked for none.
        if (useActionBar) {
            return configureToolbarWithTitle(getString(R.string.sidebar_title_help));
        } else {
            return null;
        }
    }
}
