package com.calmetra.mobileshare.ui.gallery;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tonicartos.superslim.LayoutManager;
import com.calmetra.mobileshare.gallery.GalleryAdapter;
import com.calmetra.mobileshare.gallery.OnMediaClickListener;
import com.calmetra.mobileshare.ui.abstracts.AbstractFragment;
import com.calmetra.mobileshare.ui.components.CustomToolbar;
import com.calmetra.mobileshare.ui.components.decorations.SpacingDecoration;
import com.calmetra.mobileshare.utils.AndroidUtils;
import com.calmetra.mobilesharelib.model.Contact;
import com.calmetra.mobilesharelib.model.MediaFile;
import com.calmetra.mobilesharelib.model.MediaFile.MediaType;
import com.calmetra.mobilesharelib.manager.media.MediaFileQuery;
import com.calmetra.mobilesharelib.util.Preferences;

import java.util.List;

import pt.vodafone.liveontv.R;

/**
 * Screen responsible for showing the gallery of videos.<br>
 * When the user chooses a video, a share action ocurrs, sharing the selected video.
 *
 */
public final class GalleryFragment extends AbstractFragment {

  /**
   * Reference to the application {@link Context}.
   */
  Context context;
  /**
   * Reference to the Adapter.
   */
  GalleryAdapter galleryAdapter;
  /**
   * List of selected contacts.
   */
  List<Contact> selectedContacts = null;
  /**
   * Reference to the selected file.
   */
  MediaFile selectedFile = null;
  /**
   * Reference to selected position so that we know when selecting and unselecting the same file.
   */
  int selectedPosition = -1;
  /**
   * Reference to know if share is running.
   */
  Boolean sharing = false;
  /**
   * RecyclerView object representing the Grid with all video thumbnails.
   */
  private RecyclerView galleryList;
  /**
   * View object representing a layout that is only shown if Gallery is empty.
   */
  private ScrollView emptyView;
  /**
   * List that contains all the video files from the gallery.
   */
  private List<MediaFile> mediaFiles;
  /**
   * Layout that represents the Pick button.
   */
  private LinearLayout shareButton;
  /**
   * ImageView for the pick icon at the ActionBar.
   */
  private ImageView pickIcon;
  /**
   * Object Listener to notify the callback when user clicks one thumbnail.
   */
  private OnMediaClickListener itemListener = new GalleryItemSelectionListener(this);
  /**
   * Click listener for clicks on Pick button.
   */
  private View.OnClickListener clickListener = new GalleryShareClickListener(this);

  /**
   * The selected contacts are required; without them the screen goes back, and the video list
   * below is still queried.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.selectedFile = null;
    this.selectedContacts = (List<Contact>) getArguments().getSerializable("com.calmetra.mobileshare.intent.extra.SELECTED_CONTACTS");
    if (this.selectedContacts == null) {
      goBack();
    }
    // Retrieve the video files
    mediaFiles = MediaFileQuery.getFiles(MediaType.VIDEO, getActivity().getApplicationContext());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view is not attached to the container here; the fragment manager adds it.
    return inflater.inflate(R.layout.gallery_fragment, container, false);
  }

  @Override
  public void onResume() {
    super.onResume();
    // The context is set here, so the share click and error listeners that read it rely on this
    // screen having resumed.
    this.context = getActivity().getApplicationContext();
    // Register screen to Analytics
    services.trackScreen(getString(R.string.analytics_screen_video_gallery));
    // Hide keyboard on screen resume
    AndroidUtils.hideKeyboard(getActivity());
    // This flag is shared with LocalPlayGalleryFragment and reset when read, so only the first
    // screen to resume drops its selection.
    if (Preferences.getBoolean("key_share_started_clean_videos_selected")) {
      Preferences.setBoolean("key_share_started_clean_videos_selected", false);
      this.selectedFile = null;
      this.selectedPosition = -1;
      // Clear the selection shown by the adapter
      if (galleryList != null && galleryAdapter != null) {
        // The adapter stays null when the video query returned null.
        galleryAdapter.setSelection(null);
      }
    }
    // This runs on every resume so the button reflects a selection dropped above.
    updateShareState();
  }

  @Override
  @SuppressWarnings("deprecation")
  public void onViewCreated(View v, Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);
    galleryList = (RecyclerView) v.findViewById(R.id.rv_gallery);
    galleryList.setLayoutManager(new LayoutManager(getActivity()));
    galleryList.addItemDecoration(new SpacingDecoration(getResources().getDimensionPixelSize(R.dimen.gallery_item_vertical_spacing),
      getResources().getDimensionPixelSize(R.dimen.gallery_item_horizontal_spacing)));

    shareButton = (LinearLayout) v.findViewById(R.id.ll_share_video);
    shareButton.setOnClickListener(clickListener);
    pickIcon = (ImageView) v.findViewById(R.id.iv_pick_video_icon);
    // A null query result leaves galleryAdapter null, and the selection listener then ignores
    // every click.
    if (mediaFiles != null) {
      // Sets all the data for the adapter
      galleryAdapter = new GalleryAdapter(getActivity(), mediaFiles, getResources()
        .getInteger(R.integer.gallery_columns), itemListener);
      galleryList.setAdapter(galleryAdapter);
    }

    emptyView = (ScrollView) v.findViewById(R.id.sv_empty_gallery_grid);
    // Only show the empty view if the gallery is empty
    if (mediaFiles == null || mediaFiles.isEmpty()) {
      // A null result and an empty result are both shown as an empty gallery.
      galleryList.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    } else {
      galleryList.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    }
  }

  /**
   * Validates what is the current state of the GUI, and updates the buttons to represent what states buttons can be used.
   */
  void updateShareState() {
    // The views exist only after onViewCreated; before that this does nothing.
    if (shareButton != null && pickIcon != null) {
      // if it has no files selected, make sure that the correct state is showing in the UI
      if (selectedFile != null) {
        // The activated state is true exactly when a file is selected.
        shareButton.setActivated(true);
        pickIcon.setImageResource(R.drawable.contacts_selected_gallery_icon_selector);
      } else if (selectedFile == null) {
        shareButton.setActivated(false);
        pickIcon.setImageResource(R.drawable.contacts_gallery_icon_selector);
      }
    }
  }

  @Override
  protected CustomToolbar obtainToolbar() {
    return configureToolbar(false, false, getString(R.string.gallery_title_label));
  }

}
