/*
 * Receives engine events and errors for a running share and turns them into UI reactions on the
 * ShareActivity it holds. The three fatal events and onError show a dialog only while errorShown
 * is false, and showing one also stops the share through showErrorDialog. The low-buffer warning
 * and preview readiness re-post the activity's shared runnables, and the Stopped event reports the
 * share as finished to the share service.
 */
package com.calmetra.mobileshare.ui.share;

import com.crashlytics.android.Crashlytics;
import com.calmetra.mobileshare.client.EventHandler;
import com.calmetra.mobileshare.client.EventHandler.EngineEvent;
import com.calmetra.mobileshare.client.exception.MobileShareLibException;

import pt.vodafone.liveontv.R;

final class EngineEventHandler implements EventHandler
{
   final ShareActivity activity;

   EngineEventHandler(ShareActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public final void onEvent(EngineEvent event)
   {
      switch (event)
      {
         case ErrorSendBufferOverflow:

            // The dialog appears only while errorShown is still false, and the flag is set either
            // way so later errors stay silent.
            if (activity.errorShown == false)
            {
               ShareActivity.showError(activity, activity.getString(R.string.share_error_title_stopped_share), activity.getString(R.string.share_text_error_low_bandwidth));
            }

            activity.errorShown = true;
            break;

         case ErrorConnectionLost:

            if (activity.errorShown == false)
            {
               ShareActivity.showError(activity, activity.getString(R.string.share_title_error_connect_lost), activity.getString(R.string.share_text_error_connection_lost));
            }

            activity.errorShown = true;
            break;

         case ErrorCaptureDeviceUnavailable:

            if (activity.errorShown == false)
            {
               ShareActivity.showError(activity, activity.getString(R.string.share_error_title_stopped_share), activity.getString(R.string.share_text_error_capture_device_not_avalilable));
            }

            activity.errorShown = true;
            break;

         case WarningSendBufferIsLow:
            // errorMessage is set before the toast runnable is posted. Removing the runnable
            // before posting leaves at most one pending copy, however often the warning fires.
            activity.errorMessage = activity.getString(R.string.share_text_error_insufficient_connection_quality);
            activity.removeFromHandler(activity.showWarningLinePoor);
            activity.postOnHandler(activity.showWarningLinePoor);
            break;

         case Preview:
            activity.removeFromHandler(activity.showTapToPlayIcon);
            activity.postOnHandler(activity.showTapToPlayIcon);
            break;

         case Stopped:
            activity.reportShareFinished();
            break;

         default:
            break;
      }
   }

   @Override
   public final void onError(MobileShareLibException e)
   {
      // Every library error is logged before the generic could-not-share dialog, which appears
      // only if errorShown is still false.
      Crashlytics.logException(e);

      if (activity.errorShown == false)
      {
         ShareActivity.showError(activity, activity.getString(R.string.share_error_title_stopped_share), activity.getString(R.string.share_text_error_could_not_share_video));
      }

      activity.errorShown = true;
   }
}
