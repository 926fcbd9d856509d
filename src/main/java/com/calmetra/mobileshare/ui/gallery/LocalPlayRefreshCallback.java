package com.calmetra.mobileshare.ui.gallery;

/**
 * Interface that serves to call the host.
 *
 */
public interface LocalPlayRefreshCallback {

  /**
   * Updates the UI of its host.
   */
  void refresh();
}
