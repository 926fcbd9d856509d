/*
 * Connects the share to the video server in the background. onPreExecute captures the preview
 * surface holder on the UI thread, then connectToServer fills in the configured service path,
 * builds a session and starts it. The task reads and writes shared ShareActivity state (shareId,
 * errorShown, shareState, videoListener, session), so it must only run after the preview view is
 * bound. Low bandwidth ends in an error dialog with no session created, and any failure is logged
 * and shows the generic error at most once.
 */
package com.calmetra.mobileshare.ui.share;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.SurfaceHolder;

import com.crashlytics.android.Crashlytics;
import com.calmetra.mobileshare.client.SessionBuilder;
import com.calmetra.mobileshare.client.SessionSettings;
import com.calmetra.mobileshare.client.session.ShareSession;
import com.calmetra.mobileshare.media.video.ScreenOrientation;
import com.calmetra.mobileshare.ui.components.models.ShareLifecycleState;
import com.calmetra.mobileshare.util.BitrateMonitor;
import com.calmetra.mobilesharelib.AppInitializer;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.mobilesharelib.model.ServerNode;
import com.calmetra.mobilesharelib.util.DeviceId;
import com.calmetra.mobilesharelib.util.Preferences;
import com.calmetra.mobilesharelib.util.ShareUtils;

import pt.vodafone.liveontv.R;

final class ConnectTask extends AsyncTask<Void, Void, Void>
{
   private SurfaceHolder surfaceHolder = null;
   final ShareActivity   activity;

   @Override
   protected final Void doInBackground(Void[] params)
   {
      return connectToServer();
   }

   public ConnectTask(ShareActivity activity)
   {
      this.activity = activity;
   }

   @Override
   protected final void onPreExecute()
   {
      super.onPreExecute();

      // This runs before doInBackground, so previewView must already be bound in
      // onPermissionsReady; a null view throws here.
      surfaceHolder = activity.previewView.getHolder();
   }

   private Void connectToServer()
   {
      try
      {
         ServerNode serverNode = ServiceConfig.getVideoServerNode();
         String      shareId    = activity.shareId;
         String     userToken = Preferences.getString2("key_token", null);

         String      servicePath = ServiceConfig.getStringProperty(ServiceConfig.defaultProperties, "video.service.path");
         if (!TextUtils.isEmpty(servicePath))
         {
            // Placeholders are substituted in turn, and a missing shareId or token becomes an
            // empty string rather than the text null.
            servicePath = servicePath.replace("{share_id}", TextUtils.isEmpty(shareId) ? "" : shareId);
            // The token is Base64 encoded, URL-safe and without line breaks, so a token ab puts
            // YWI= in place of {user_id}.
            servicePath = servicePath.replace("{user_id}", Base64.encodeToString((TextUtils.isEmpty(userToken) ? "" : userToken).getBytes(), Base64.NO_WRAP | Base64.URL_SAFE));
            servicePath = servicePath.replace("{device_id}", DeviceId.getDeviceId(AppInitializer.context));
            servicePath = servicePath.replace("{protocol}", TextUtils.isEmpty("swis") ? "" : "swis");
         }
         else
         {
            servicePath = null;
         }

         final Pair<String, String> parameters      = ShareUtils.splitUrlQuery(servicePath);
         SessionBuilder             sessionBuilder  = SessionBuilder.create(serverNode.getProtocol(), serverNode.getHost(), serverNode.getPort(),
               parameters.first, parameters.second);

         if (sessionBuilder != null)
         {

            sessionBuilder.screenOrientation = ScreenOrientation.LANDSCAPE;

            // Save surface Holder into session builder
            sessionBuilder.previewSurfaceHolder = surfaceHolder;

            // Add listeners to Session builder
            activity.videoListener = new EngineEventHandler(activity);
            sessionBuilder.eventHandler = activity.videoListener;

            // At or below 128000 no session is created and shareState is left unchanged; only the
            // bandwidth error is posted to the UI thread. A bitrate of 128000 gets the error,
            // while 128001 lets the share proceed.
            if (BitrateMonitor.getInstance().bitrate <= 128000)
            {
               activity.runOnUiThread(new BandwidthWarningRunnable(this));
            }
            else
            {
               // Set share created at this point
               activity.shareState = ShareLifecycleState.SHARING;

               // Check if the bandwidth is lower than the configuration in settings
               // If it is, warn the user
               int currentBitrate = BitrateMonitor.getInstance().bitrate;
               // Service properties are ensured before serviceProperties is read. A bitrate below
               // the configured threshold only posts a warning toast, and the session still
               // starts.
               ServiceConfig.ensureServiceProperties();
               if (currentBitrate < ServiceConfig.getIntProperty(ServiceConfig.serviceProperties, "low.bandwidth.threshold.in.bps"))
               {
                  activity.runOnUiThread(new PoorConnectionRunnable(this));
               }

               // Copy the builder configuration into the session settings
               SessionSettings settings = new SessionSettings();
               settings.serverUri = sessionBuilder.serverUri;
               settings.totalBitrate = sessionBuilder.totalBitrate;
               settings.previewSurfaceHolder = sessionBuilder.previewSurfaceHolder;
               settings.screenOrientation = sessionBuilder.screenOrientation;
               settings.eventHandler = sessionBuilder.eventHandler;
               settings.audioBitrate = sessionBuilder.audioBitrate;
               settings.audioSampleRate = sessionBuilder.audioSampleRate;
               settings.audioChannels = sessionBuilder.audioChannels;
               settings.videoResolution = sessionBuilder.videoResolution;
               settings.videoEnabled = sessionBuilder.videoEnabled;
               settings.videoFps = sessionBuilder.videoFps;
               settings.videoBitrate = sessionBuilder.videoBitrate;
               settings.cameraId = sessionBuilder.cameraId;
               settings.audioEnabled = sessionBuilder.audioEnabled;
               settings.audioEncoding = sessionBuilder.audioEncoding;
               settings.videoEncoding = sessionBuilder.videoEncoding;
               activity.session = new ShareSession(settings);

               // Start the session
               activity.session.start();
            }
         }
         else
         {
            // With no builder nothing is started, and the generic error is shown at most once,
            // called directly from this background thread.
            if (activity.errorShown == false)
            {
               ShareActivity.showError(activity, activity.getString(R.string.share_error_title_stopped_share), activity.getString(R.string.share_text_error_could_not_share_video));
            }

            activity.errorShown = true;
         }

      }
      catch (Exception e)
      {
         // Any exception in the setup, including one from a null server node, is logged to the
         // crash reporter, and then the generic error is shown at most once.
         Crashlytics.logException(e);

         if (activity.errorShown == false)
         {
            ShareActivity.showError(activity, activity.getString(R.string.share_error_title_stopped_share), activity.getString(R.string.share_text_error_could_not_share_video));
         }

         activity.errorShown = true;
      }

      // The task has no result; every outcome is written into the activity.
      return null;
   }
}
