/*
 * Shows the list of pending and past uploads. On every resume it rebuilds the list from
 * UploadsManager's static pending and history maps, trims old history to a configured maximum,
 * shows either the list or the empty view, and asks the server who viewed each SENT upload.
 * Receivers registered in onResume and unregistered in onPause feed status and connectivity
 * broadcasts back into the shared list and adapter. The listener and receiver classes read these
 * directly through package-private fields.
 */
package com.calmetra.mobileshare.ui.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tonicartos.superslim.LayoutManager;
import com.calmetra.mobileshare.contacts.history.HistoryAdapter;
import com.calmetra.mobileshare.contacts.history.OnUploadSelectedListener;
import com.calmetra.mobileshare.ui.abstracts.AbstractFragment;
import com.calmetra.mobileshare.ui.components.CustomToolbar;
import com.calmetra.mobileshare.ui.components.decorations.DividerItemDecoration;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.mobilesharelib.manager.UploadsManager;
import com.calmetra.mobilesharelib.manager.UploadsManager.UploadState;
import com.calmetra.mobilesharelib.model.UploadRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import pt.vodafone.liveontv.R;

/**
 * Fragment that present the history MobileShareList.
 */
public class HistoryFragment extends AbstractFragment {

    private RelativeLayout emptyView;
    private RecyclerView historyList;
    private Context context;
    /**
     * Package-private so the receivers and HistoryResponseListener can refresh it; it stays null
     * until onResume has found at least one upload.
     */
    HistoryAdapter adapter;
    /**
     * Rebuilt on each onResume: pending uploads oldest first, followed by the kept history newest
     * first. The listeners change its elements in place.
     */
    List<UploadRequest> uploads = null;

    private OnUploadSelectedListener itemListener = new HistoryItemListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept so that receiver registration in onResume and
        // unregistration in onPause use the same context.
        context = getActivity().getApplicationContext();
    }

    /**
     * @param inflater           {@link android.view.LayoutInflater}.
     * @param container          {@link android.view.ViewGroup}.
     * @param savedInstanceState {@link android.os.Bundle}.
     * @return {@link android.view.View}.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.shares_history_fragment, container, false);

        historyList = (RecyclerView) view.findViewById(R.id.rv_history_list);
        historyList.setLayoutManager(new LayoutManager(getActivity()));
        historyList.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.list_divider)));
        emptyView = (RelativeLayout) view.findViewById(R.id.rl_empty_list);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        services.trackScreen(getString(R.string.analytics_screen_share_history_list));

        // register receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calmetra.mobileshare.broadcast.action.UPLOAD_STATUS");
        context.registerReceiver(uploadReceiver, filter);

        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction("com.calmetra.mobileshare.broadcast.action.CONNECTIVITY_STATUS");
        context.registerReceiver(connectivityReceiver, connectivityFilter);

        // Reset so the list from the previous resume is never merged with the fresh one.
        uploads = null;

        Map<UUID, UploadRequest> historyMap = UploadsManager.uploadsHistory;
        Map<UUID, UploadRequest> pendingMap = UploadsManager.pendingUploads;

        // Pending uploads go first, sorted oldest first by timestamp.
        if (pendingMap != null && !pendingMap.isEmpty()) {
            uploads = new ArrayList<UploadRequest>(pendingMap.values());
            Collections.sort(uploads, new TimestampAscComparator(this));
        }

        if (historyMap != null && !historyMap.isEmpty()) {
            List<UploadRequest> tmp = new ArrayList<UploadRequest>(historyMap.values());

            // The list is only created here when there were no pending uploads.
            if (uploads == null) {
                uploads = new ArrayList<UploadRequest>();
            }
            Collections.sort(tmp, new TimestampDescComparator(this));

            // Must run before the lookup below, which reads ServiceConfig.serviceProperties.
            ServiceConfig.ensureServiceProperties();

            // clear history to the max items config property
            int itemsToRemove = ServiceConfig.getIntProperty(ServiceConfig.serviceProperties, "uploads.history.max.items");
            // Pending uploads count against the limit. Example: a limit of 10 with 3 pending gives
            // 7; with 12 history entries, the 7 newest are listed and the 5 older ones go to
            // removeUploads; with 4 entries the value is capped to 4 and nothing is removed.
            itemsToRemove -= (pendingMap == null ? 0 : pendingMap.size());

            // Clamped at zero when pending uploads alone exceed the limit, so that subList gets a
            // valid bound.
            if (itemsToRemove < 0) {
                itemsToRemove = 0;
            }

            if (itemsToRemove > tmp.size()) {
                itemsToRemove = tmp.size();
            }

            // tmp is sorted newest first, so the head of the list is the part that is kept.
            uploads.addAll(tmp.subList(0, itemsToRemove));

            if (tmp.size() > itemsToRemove) {
                // Entries beyond the limit are removed from UploadsManager, not just hidden from
                // the list.
                UploadsManager.removeUploads(tmp.subList(itemsToRemove, tmp.size()));
            }
        }

        // When there is nothing to show, the list is hidden and the empty view is shown instead.
        if (uploads == null || uploads.isEmpty()) {
            historyList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // A new adapter is built on each resume from the freshly built list.
            adapter = new HistoryAdapter(getActivity(), uploads, itemListener);
            historyList.setAdapter(adapter);
            historyList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        // Every request made in this pass gets the same start time.
        long timeStart = System.currentTimeMillis();
        // Asks who has viewed each SENT upload. HistoryResponseListener then marks a viewed one
        // as DELIVERED.
        for (UploadRequest sent : UploadsManager.getRequestsByState(UploadState.SENT)) {
            // One request per SENT upload. Each response listener carries the upload it asked
            // about so it can match the listed row by share token.
            Services.share().getContactNames(sent, new HistoryResponseListener(this, timeStart, sent)
                    , new HistoryErrorListener(this, timeStart));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the two registerReceiver calls in onResume on the same application context.
        if (context != null) {
            context.unregisterReceiver(uploadReceiver);
        }

        if (context != null) {
            context.unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Obtain an instance of the toolbar to configure.
     *
     * @return {@link com.calmetra.mobileshare.ui.components.CustomToolbar}
     */
    @Override
    protected final CustomToolbar obtainToolbar() {
        return configureToolbarWithTitle(getString(R.string.sidebar_title_history));
    }

    /**
     * Created once per fragment, so the same receiver objects are registered and unregistered on
     * each resume and pause cycle.
     */
    private final BroadcastReceiver uploadReceiver = new HistoryUploadReceiver(this);

    private final BroadcastReceiver connectivityReceiver = new HistoryConnectivityReceiver(this);
}
