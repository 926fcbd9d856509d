package com.calmetra.mobileshare.ui.gallery;

import android.support.v4.view.dk;

/**
 * Page listener of the LocalPlay gallery pager, clearing the selection.
 *
 */
final class LocalPlayPageChangeListener implements dk {
  /**
   * Reference to enclosing class object.
   */
  final LocalPlayGalleryFragment fragment;

  LocalPlayPageChangeListener(LocalPlayGalleryFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void a() {
    // This callback clears the selection on every page, so a selection made on one page is dropped
    // when it fires.
    fragment.clearSelection();
  }

  @Override
  public void a(int position, float offset) {
    // Do nothing
  }

  @Override
  public void a(int position) {
    // Do nothing
  }
}
