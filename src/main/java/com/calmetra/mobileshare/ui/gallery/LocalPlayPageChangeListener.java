package com.calmetra.mobileshare.ui.gallery;

import android.support.v4.view.ViewPager;

/**
 * Page listener of the LocalPlay gallery pager, clearing the selection.
 *
 */
final class LocalPlayPageChangeListener implements ViewPager.OnPageChangeListener {
  /**
   * Reference to enclosing class object.
   */
  final LocalPlayGalleryFragment fragment;

  LocalPlayPageChangeListener(LocalPlayGalleryFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPageSelected(int position) {
    // This callback clears the selection on every page, so a selection made on one page is dropped
    // when it fires.
    fragment.clearSelection();
  }

  @Override
  public void onPageScrolled(int position, float offset, int offsetPixels) {
    // Do nothing
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    // Do nothing
  }
}
