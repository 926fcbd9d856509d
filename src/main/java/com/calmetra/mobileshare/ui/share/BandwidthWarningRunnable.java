/*
 * Runs on the UI thread when ConnectTask finds the bitrate too low to share. It shows the
 * not-enough-bandwidth error only if no error was shown yet, then always marks errorShown.
 */
package com.calmetra.mobileshare.ui.share;

import pt.vodafone.liveontv.R;

final class BandwidthWarningRunnable implements Runnable
{
   final ConnectTask connectTask;

   BandwidthWarningRunnable(ConnectTask task)
   {
      connectTask = task;
   }

   @Override
   public final void run()
   {
      if (connectTask.activity.errorShown == false)
      {
         ShareActivity.showError(connectTask.activity, connectTask.activity.getString(R.string.share_error_title_stopped_share), connectTask.activity.getString(R.string.share_text_not_enough_bandwidth));
      }

      connectTask.activity.errorShown = true;
   }
}
