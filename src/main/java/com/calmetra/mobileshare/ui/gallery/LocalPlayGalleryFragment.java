package com.calmetra.mobileshare.ui.gallery;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calmetra.companionlib.model.Box;
import com.calmetra.mobileshare.ui.abstracts.AbstractFragment;
import com.calmetra.mobileshare.ui.components.CustomToolbar;
import com.calmetra.mobileshare.ui.localplay.LocalPlayMusicFragment;
import com.calmetra.mobileshare.ui.localplay.LocalPlayVideoImageFragment;
import com.calmetra.mobileshare.utils.AndroidUtils;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.model.MediaFile;
import com.calmetra.mobilesharelib.util.Preferences;

import java.util.ArrayList;
import java.util.List;

import pt.vodafone.liveontv.R;

/**
 * Main Fragment for the LocalPlay Gallery.
 *
 */
public final class LocalPlayGalleryFragment extends AbstractFragment {

  /**
   * ViewPager for the adapter.
   */
  ViewPager pager;
  /**
   * List that contains all the selected files.
   */
  List<MediaFile> selectedFiles = new ArrayList<>();
  /**
   * Callback passed to the child galleries to refresh the share state.
   */
  LocalPlayRefreshCallback pageRefresh;
  /**
   * Object Listener to notify the callback when a page is exited.
   */
  private ViewPager.OnPageChangeListener pageChangeListener = new LocalPlayPageChangeListener(this);
  /**
   * Click listener for clicks on Pick button.
   */
  private View.OnClickListener clickListener = new LocalPlayShareClickListener(this);
  /**
   * Reference to the fragment that is responsible to show local images.
   */
  LocalPlayVideoImageFragment imageGallery;
  /**
   * Reference to the fragment that is responsible to show local music.
   */
  LocalPlayMusicFragment musicGallery;
  /**
   * Adapter that represents the pages in the Gallery.
   */
  private LocalPlayPagerAdapter pagerAdapter;
  /**
   * Layout that represents the share button.
   */
  private LinearLayout shareLayout;
  /**
   * ImageView for the pick icon at the ActionBar.
   */
  private ImageView pickIcon;
  /**
   * Reference to the Box.
   */
  Box box = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    /** GET THE SELECTED BOX FROM THE RECEIVED BUNDLE */
    this.box = (Box) getArguments().getSerializable("com.calmetra.mobileshare.intent.extra.SELECTED_STB");
    // Without a box in the arguments the screen pops itself, yet the refresh callback and pager
    // adapter below are still created.
    if (box == null) {
      getActivity().getSupportFragmentManager().popBackStack();
    }
    pageRefresh = new LocalPlayRefreshListener(this);
    // The adapter is created once in onCreate, not per view, and is bound to the child fragment
    // manager, so both pages are children of this fragment.
    pagerAdapter = new LocalPlayPagerAdapter(this, getChildFragmentManager());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    /** Inflate the layout for this fragment */
    View v = inflater.inflate(R.layout.localplay_gallery_fragment, container, false);
    // The share views are looked up here; updateShareState does nothing until they exist.
    shareLayout = LinearLayout.class.cast(v.findViewById(R.id.ll_share));
    shareLayout.setOnClickListener(clickListener);
    pickIcon = ImageView.class.cast(v.findViewById(R.id.iv_pick_video_icon));
    return v;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Register screen to Analytics
    services.trackScreen(getString(R.string.analytics_screen_localplay_gallery));
    // Hide keyboard on screen resume
    AndroidUtils.hideKeyboard(getActivity());
    // This flag is shared with GalleryFragment and reset when read, so it is handled once.
    if (Preferences.getBoolean("key_share_started_clean_videos_selected")) {
      Preferences.setBoolean("key_share_started_clean_videos_selected", false);
      clearSelection();
    }
    // Check if the network type changed
    if (Preferences.getBoolean("key_localplay_changed_network")) {
      // If the network type changed, leave the gallery
      Preferences.setBoolean("key_localplay_changed_network", false);
      // The network flag is consumed here, and the gallery is left whenever it was set.
      getActivity().getSupportFragmentManager().popBackStack();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The box service is released with the fragment, not with its view, matching the box read in
    // onCreate.
    Services.box().release();
  }

  @Override
  public void onViewCreated(View v, Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);
    // Setup the adapter and pager
    pager = ViewPager.class.cast(v.findViewById(R.id.pager));
    // The same adapter instance is attached each time the view is created.
    pager.setAdapter(pagerAdapter);
    pager.addOnPageChangeListener(pageChangeListener);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (pageChangeListener != null) {
      pager.removeOnPageChangeListener(pageChangeListener);
    }
  }

  @Override
  protected CustomToolbar obtainToolbar() {
    return configureToolbar(false, false, getString(R.string.localplay_gallery_title_label));
  }

  /**
   * Validates what is the current state of the GUI, and updates the buttons to represent what states buttons can be used.
   */
  void updateShareState() {
    if (shareLayout != null && pickIcon != null) {
      // if it has no files selected, make sure that the correct state is showing in the UI
      if (selectedFiles != null && !selectedFiles.isEmpty()) {
        shareLayout.setActivated(true);
        pickIcon.setImageResource(R.drawable.contacts_selected_gallery_icon_selector);
      } else {
        shareLayout.setActivated(false);
        pickIcon.setImageResource(R.drawable.contacts_gallery_icon_selector);
      }
    }
  }

  /**
   * Clears all the selected files from within the gallery.
   */
  void clearSelection() {
    // This clears the host list, then each page's adapter selection and own list; each page is
    // null until the pager has created it.
    selectedFiles.clear();
    if (imageGallery != null) {
      LocalPlayVideoImageFragment images = imageGallery;
      if (images.adapter != null) {
        images.adapter.setSelection(null);
      }
      if (images.selectedFiles != null) {
        images.selectedFiles.clear();
      }
    }
    if (musicGallery != null) {
      LocalPlayMusicFragment music = musicGallery;
      if (music.adapter != null) {
        music.adapter.setSelection(null);
      }
      if (music.selectedFiles != null) {
        music.selectedFiles.clear();
      }
    }
    // The button is refreshed last, after every list is empty.
    updateShareState();
  }

}
