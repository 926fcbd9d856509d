/*
 * Background task that sends the "hello" command through the first HttpCompanion passed to execute
 * and returns the result of sendCmd.
 */
package com.calmetra.companionlib.pair;

import android.os.AsyncTask;

import com.calmetra.companionlib.sdk.HttpCompanion;

final class HelloCommandTask extends AsyncTask<HttpCompanion, Void, Boolean> {

  HelloCommandTask() {
    super();
  }

  @Override
  protected final Boolean doInBackground(HttpCompanion... companions) {
    final HttpCompanion boxes = companions[0];
    final String hello = "hello";

    return boxes.sendCmd(hello);
  }
}
