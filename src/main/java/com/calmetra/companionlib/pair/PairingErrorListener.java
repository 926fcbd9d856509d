package com.calmetra.companionlib.pair;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calmetra.companionlib.model.LocalPlayListener;

/**
 * Reports any request failure to the listener as onError with an empty message.
 */
final class PairingErrorListener implements Response.ErrorListener {
  
  final LocalPlayListener listener;

  /** Constructor */
  PairingErrorListener(LocalPlayListener listener) {
    this.listener = listener;
  }

  /**
   * Called when the pairing request fails.
   */
  @Override
  public final void onErrorResponse(VolleyError error) {
    // ==> Failed to send the pairing request
    synchronized (PairingManager.LOCK) {
      // With a null listener the failure is dropped.
      if (listener != null)
        listener.onError("");
    }
  }
}
