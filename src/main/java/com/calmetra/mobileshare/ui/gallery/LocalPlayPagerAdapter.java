/*
 * Supplies the two pages of the LocalPlay gallery as child fragments of LocalPlayGalleryFragment:
 * pictures at position 0 and music at position 1. Each page that getItem creates is stored back
 * into the host's imageGallery or musicGallery field, which lets clearSelection reach the live
 * page. Each page also gets the host's refresh callback and the host's selectedFiles list in its
 * arguments. getItemPosition returns -1, which equals PagerAdapter.POSITION_UNCHANGED, so a
 * data-set change keeps the existing pages in place.
 */
package com.calmetra.mobileshare.ui.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calmetra.mobileshare.ui.abstracts.AbstractFragment;
import com.calmetra.mobileshare.ui.localplay.LocalPlayMusicFragment;
import com.calmetra.mobileshare.ui.localplay.LocalPlayVideoImageFragment;
import com.calmetra.mobilesharelib.model.MediaFile;
import com.calmetra.mobilesharelib.model.MediaFile.MediaType;

import java.util.ArrayList;

import pt.vodafone.liveontv.R;

/**
 * Class to represent a page.
 *
 */
public final class LocalPlayPagerAdapter extends FragmentPagerAdapter {
  /**
   * Reference to enclosing class object.
   */
  final LocalPlayGalleryFragment fragment;
  /**
   * Reference to the FragmentManager.
   */
  private FragmentManager fragmentManager;

  public LocalPlayPagerAdapter(LocalPlayGalleryFragment fragment, FragmentManager fm) {
    super(fm);
    this.fragment = fragment;
    this.fragmentManager = fm;
  }

  @Override
  public int getCount() {
    // Fixed at two pages; getItem and getPageTitle handle only positions 0 and 1 and return null
    // for any other.
    return 2;
  }

  @Override
  public Fragment getItem(int position) {
    AbstractFragment frag = null;
    Bundle bundle;
    switch (position) {
    case 0:
      // FragmentPagerAdapter calls getItem only when the manager has no fragment for this
      // position, so this field ends up pointing to the page actually shown.
      this.fragment.imageGallery = new LocalPlayVideoImageFragment();
      fragment.imageGallery.selectionListener = fragment.pageRefresh;
      bundle = new Bundle();
      // The cast holds because the host creates selectedFiles as an ArrayList, which gives
      // putSerializable a Serializable value.
      bundle.putSerializable("com.calmetra.mobileshare.intent.extra.LOCALPLAY_FILES_SELECTED", (ArrayList<MediaFile>) this.fragment.selectedFiles);
      // add the file type to the bundle to be used in the fragment
      bundle.putSerializable("com.calmetra.mobileshare.intent.extra.LOCALPLAY_FILES_TYPE", MediaType.PICTURE.name());
      this.fragment.imageGallery.setArguments(bundle);
      frag = this.fragment.imageGallery;
      break;
    case 1:
      this.fragment.musicGallery = new LocalPlayMusicFragment();
      fragment.musicGallery.selectionListener = fragment.pageRefresh;
      // store the selected files in the bundle
      bundle = new Bundle();
      // Unlike the picture page, no file-type entry is added for the music page.
      bundle.putSerializable("com.calmetra.mobileshare.intent.extra.LOCALPLAY_FILES_SELECTED", (ArrayList<MediaFile>) this.fragment.selectedFiles);
      this.fragment.musicGallery.setArguments(bundle);
      frag = this.fragment.musicGallery;
      break;
    }
    return frag;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    String title = null;
    switch (position) {
    case 0:
      title = this.fragment.getString(R.string.localplay_gallery_images_title_label);
      break;
    case 1:
      title = this.fragment.getString(R.string.localplay_gallery_music_title_label);
      break;
    }
    return title;
  }

  @Override
  public int getItemPosition(Object object) {
    return -1;
  }

}
