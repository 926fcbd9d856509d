/*
 * Handles a successful pairing HTTP reply. It builds a Pairing and an HttpCompanion from the box
 * address and the device id and key that were sent with the request, then stores the companion in
 * the cache under the box hostname. The response body itself is not read.
 */
package com.calmetra.companionlib.pair;

import com.android.volley.Response;
import com.calmetra.companionlib.model.Box;
import com.calmetra.companionlib.model.LocalPlayListener;
import com.calmetra.companionlib.sdk.ByteUtils;
import com.calmetra.companionlib.sdk.HttpCompanion;

import java.net.InetSocketAddress;
import java.net.URISyntaxException;

final class PairingResponseListener implements Response.Listener<Object> {
  
  final Box box;
  final String deviceIdHex;
  final String deviceKeyHex;
  final LocalPlayListener listener;

  /** Constructor */
  PairingResponseListener(Box box, String deviceIdHex, String deviceKeyHex, LocalPlayListener listener) {
    this.box = box;
    this.deviceIdHex = deviceIdHex;
    this.deviceKeyHex = deviceKeyHex;
    this.listener = listener;
  }

  /**
   * Called when a response is received.
   */
  @Override
  public final void onResponse(Object response) {
    try {
      InetSocketAddress address = new InetSocketAddress(box.getHostname(), box.getPort());

      // create resolved pairing information
      Pairing resolved = new Pairing(ByteUtils.guidToBytes(deviceIdHex), ByteUtils.hexToBytes(deviceKeyHex), address);

      // create new HttpCompanion
      final HttpCompanion device = new HttpCompanion(resolved);

      // Added to the cached companions; those of other boxes are kept
      PairingManager.putCompanion(box.getHostname(), device);
    } catch (URISyntaxException e) {
      // Only a URISyntaxException, raised for an unresolved box address, reaches the listener, as
      // an error under the shared LOCK; on success the listener is not called.
      synchronized (PairingManager.LOCK) {
        if (listener != null)
          listener.onError("");
      }
    }
  }
}
