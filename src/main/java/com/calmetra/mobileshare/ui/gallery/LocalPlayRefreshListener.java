package com.calmetra.mobileshare.ui.gallery;

/**
 * Listener that refreshes the share state of the LocalPlay gallery.
 *
 */
final class LocalPlayRefreshListener implements LocalPlayRefreshCallback {
  /**
   * Reference to enclosing class object.
   */
  final LocalPlayGalleryFragment fragment;

  LocalPlayRefreshListener(LocalPlayGalleryFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void refresh() {
    // The child pages call this after changing their selection so the host's share button follows
    // it.
    fragment.updateShareState();
  }
}
