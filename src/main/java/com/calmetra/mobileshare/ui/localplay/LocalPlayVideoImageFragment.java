/*
 * Shows either the device's videos or its pictures in a spaced, sectioned grid, with the kind of
 * media given as an enum name in the arguments. onCreate turns that name into mediaType and
 * queries matching files. onCreateView builds the adapter with a column count picked by type and
 * adds item spacing. When nothing is found, it shows a placeholder whose message depends on the
 * type. VideoImageSelectionListener uses mediaType and the public fields to decide which clicks
 * are accepted.
 */
package com.calmetra.mobileshare.ui.localplay;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tonicartos.superslim.LayoutManager;
import com.calmetra.mobileshare.gallery.GalleryAdapter;
import com.calmetra.mobileshare.gallery.MediaTypeGalleryAdapter;
import com.calmetra.mobileshare.gallery.OnMediaClickListener;
import com.calmetra.mobileshare.ui.abstracts.AbstractFragment;
import com.calmetra.mobileshare.ui.components.CustomToolbar;
import com.calmetra.mobileshare.ui.components.decorations.SpacingDecoration;
import com.calmetra.mobileshare.ui.gallery.LocalPlayRefreshCallback;
import com.calmetra.mobilesharelib.manager.media.MediaFileQuery;
import com.calmetra.mobilesharelib.model.MediaFile;

import java.util.List;

import pt.vodafone.liveontv.R;

/**
 * LocalPlay Video and Image Tab Fragment
 */
public final class LocalPlayVideoImageFragment extends AbstractFragment {

    /**
     * Package-private so VideoImageSelectionListener can branch on it; it stays null when no type
     * argument is given.
     */
    MediaFile.MediaType mediaType;
    public GalleryAdapter adapter;
    public LocalPlayRefreshCallback selectionListener;
    public List<MediaFile> selectedFiles;

    private List<MediaFile> allFiles;

    private RecyclerView galleryView;
    private ScrollView emptyView;
    private TextView emptyText;

    private OnMediaClickListener itemListener = new VideoImageSelectionListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            // Unchecked cast of the serialized selection list that the click listener later edits
            // in place.
            selectedFiles = (List<MediaFile>) b.getSerializable("com.calmetra.mobileshare.intent.extra.LOCALPLAY_FILES_SELECTED");
            // The type arrives as a String stored through the Serializable API, so a value of
            // another class fails this cast.
            String type = (String) b.getSerializable("com.calmetra.mobileshare.intent.extra.LOCALPLAY_FILES_TYPE");
            if (type != null) {
                // valueOf needs the exact constant name, such as "VIDEO"; any other string throws
                // IllegalArgumentException.
                mediaType = MediaFile.MediaType.valueOf(type);
                // Files are queried only once the type is known, so a missing type leaves allFiles
                // null and shows the placeholder.
                allFiles = MediaFileQuery.getFiles(mediaType, getActivity().getApplicationContext());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.localplay_video_and_image_fragment, container, false);
        galleryView = (RecyclerView) v.findViewById(R.id.rv_gallery);
        LayoutManager layoutManager = new LayoutManager(getActivity());
        galleryView.setLayoutManager(layoutManager);
        // Adds the vertical spacing first and the horizontal spacing second, both converted from
        // dimension resources to pixels.
        galleryView.addItemDecoration(new SpacingDecoration(
                getResources().getDimensionPixelSize(R.dimen.gallery_item_vertical_spacing),
                getResources().getDimensionPixelSize(R.dimen.gallery_item_horizontal_spacing)));
        if (allFiles != null) {
            // Calling equals on the constant also works when mediaType is null, which then counts
            // as not video.
            boolean isVideos = MediaFile.MediaType.VIDEO.equals(mediaType);
            // Any type other than VIDEO, PICTURE included, takes the image column count.
            adapter = new MediaTypeGalleryAdapter(getActivity(), allFiles,
                    isVideos ? getResources().getInteger(R.integer.localplay_video_gallery_columns)
                            : getResources().getInteger(R.integer.localplay_image_gallery_columns), itemListener);
            galleryView.setAdapter(adapter);
        }
        emptyView = ScrollView.class.cast(v.findViewById(R.id.sv_empty_gallery_grid));
        emptyText = TextView.class.cast(v.findViewById(R.id.tv_empty_gallery_grid));
        if(allFiles == null || allFiles.isEmpty()) {
            galleryView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // The null check is needed because a switch on a null enum throws
            // NullPointerException.
            if (mediaType != null) switch (mediaType) {
                case VIDEO:
                    emptyText.setText(getString(R.string.localplay_gallery_text_grid_empty_videos));
                    break;
                case PICTURE:
                    emptyText.setText(getString(R.string.localplay_gallery_text_grid_empty_picture));
                    break;
                // Other media types keep the text the layout already has.
                default:
                    break;
            }
        } else {
            galleryView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    protected final CustomToolbar obtainToolbar() {
        // Returns null instead of configuring a toolbar.
        return null;
    }

}
