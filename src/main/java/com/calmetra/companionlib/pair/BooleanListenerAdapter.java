/*
 * Wraps a listener so results reach it as a plain boolean: true passes true, false passes false,
 * and errors also arrive as false, so the wrapped listener never receives onError.
 */
package com.calmetra.companionlib.pair;

import com.calmetra.companionlib.model.LocalPlayListener;

final class BooleanListenerAdapter implements LocalPlayListener {
  
  final LocalPlayListener listener;

  /** Constructor */
  BooleanListenerAdapter(LocalPlayListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onSuccess(Object result) {
    // Unboxes the result, so it must be a non-null Boolean.
    if ((Boolean) result) {
      // ==> BooleanResult(true)
      listener.onSuccess(true);
    } else {
      // ==> BooleanResult(false)
      listener.onSuccess(false);
    }
  }

  @Override
  public final void onError(String tag) {
    // ==> Errors are reported as a false result
    listener.onSuccess(false);
  }
}
