/*
 * Shows the device's music files in a sectioned grid so the user can pick tracks for local play.
 * onCreate reads the incoming selection list from the arguments and queries all music files.
 * onCreateView builds the grid with MusicSelectionListener as its click handler, or shows a
 * placeholder when no files exist. The listener edits the public selectedFiles list and the public
 * adapter directly, so both are set up here before any click arrives.
 */
package com.calmetra.mobileshare.ui.localplay;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.tonicartos.superslim.LayoutManager;
import com.calmetra.mobileshare.gallery.GalleryAdapter;
import com.calmetra.mobileshare.gallery.OnMediaClickListener;
import com.calmetra.mobileshare.gallery.adapters.MusicGridAdapter;
import com.calmetra.mobileshare.ui.abstracts.AbstractFragment;
import com.calmetra.mobileshare.ui.components.CustomToolbar;
import com.calmetra.mobileshare.ui.gallery.LocalPlayRefreshCallback;
import com.calmetra.mobilesharelib.manager.media.MediaFileQuery;
import com.calmetra.mobilesharelib.model.MediaFile;

import java.util.List;

import pt.vodafone.liveontv.R;

/**
 * LocalPlay Music Tabs Fragment
 */
public final class LocalPlayMusicFragment extends AbstractFragment {

    /**
     * Public so MusicSelectionListener can push the selection into it; it stays null when no file
     * list was loaded, and the listener then ignores clicks.
     */
    public GalleryAdapter adapter;
    /**
     * Optional callback; when set, it is refreshed after every handled click.
     */
    public LocalPlayRefreshCallback selectionListener;
    /**
     * Edited in place by the click listener, which also feeds it back to the adapter to redraw the
     * highlights.
     */
    public List<MediaFile> selectedFiles;
    private List<MediaFile> allFiles;
    private RecyclerView galleryView;
    private ScrollView emptyView;

    /**
     * Built at field initialisation with this fragment, so the listener reads the adapter and the
     * selection as they stand when a click happens.
     */
    private OnMediaClickListener itemListener = new MusicSelectionListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            // Unchecked cast of whatever list the caller serialized under this key.
            selectedFiles = (List<MediaFile>) b.getSerializable("com.calmetra.mobileshare.intent.extra.LOCALPLAY_FILES_SELECTED");
            // The query runs only when arguments exist; without them allFiles stays null and the
            // empty placeholder is shown.
            allFiles = MediaFileQuery.getFiles(MediaFile.MediaType.MUSIC, getActivity().getApplicationContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.localplay_music_fragment, container, false);
        galleryView = (RecyclerView) v.findViewById(R.id.rv_gallery);
        LayoutManager layoutManager = new LayoutManager(getActivity());
        galleryView.setLayoutManager(layoutManager);
        if (allFiles != null) {
            // The column count comes from an integer resource, so it can differ per device
            // configuration.
            adapter = new MusicGridAdapter(getActivity(), allFiles,
                    getResources().getInteger(R.integer.localplay_music_gallery_columns), itemListener);
            galleryView.setAdapter(adapter);
        }
        emptyView = ScrollView.class.cast(v.findViewById(R.id.sv_empty_gallery_grid));
        // A null list and an empty list are treated the same and both show the placeholder.
        if(allFiles == null || allFiles.isEmpty()) {
            galleryView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            galleryView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    protected final CustomToolbar obtainToolbar() {
        // Returns null instead of configuring a toolbar, unlike TermsAndConditionsFragment.
        return null;
    }

}
