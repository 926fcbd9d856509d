/*
 * Shows a short poor-connection toast on the UI thread. ConnectTask posts it when the bitrate is
 * under the configured threshold but the share still goes ahead.
 */
package com.calmetra.mobileshare.ui.share;

import android.widget.Toast;

import com.calmetra.mobileshare.ui.dialog.Toaster;

import pt.vodafone.liveontv.R;

final class PoorConnectionRunnable implements Runnable
{
   final ConnectTask connectTask;

   PoorConnectionRunnable(ConnectTask task)
   {
      connectTask = task;
   }

   @Override
   public final void run()
   {
      Toaster.showWithDuration(connectTask.activity.appContext, connectTask.activity.getString(R.string.share_text_poor_connection), Toast.LENGTH_SHORT);
   }
}
