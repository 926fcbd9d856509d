/*
 * Runs a pairing attempt off the caller's thread. It creates an HttpCompanion from the target and
 * sends "hello", caches the companion under the box hostname only if that succeeds, then reports
 * the boolean outcome.
 */
package com.calmetra.companionlib.pair;

import com.calmetra.companionlib.model.Box;
import com.calmetra.companionlib.model.LocalPlayListener;
import com.calmetra.companionlib.sdk.HttpCompanion;

final class PairingRunnable implements Runnable {
  
  final PairingTarget params;
  final Box box;
  final LocalPlayListener listener;

  /** Constructor */
  PairingRunnable(PairingTarget params, Box box, LocalPlayListener listener) {
    this.params = params;
    this.box = box;
    this.listener = listener;
  }

  @Override
  public final void run() {
    HttpCompanion target = HttpCompanion.createPairing(params);
    // A null companion counts as failure and nothing is sent.
    boolean resp = target != null && target.sendCmd("hello");

    if (resp) {
      PairingManager.putCompanion(box.getHostname(), target);
    }

    if (listener != null)
      listener.onSuccess(resp);
  }
}
