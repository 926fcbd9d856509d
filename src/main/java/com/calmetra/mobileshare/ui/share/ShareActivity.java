/*
 * Runs the live camera share screen and holds the state that its tasks, runnables and listeners
 * reach through package-private fields and static helpers. onPermissionsReady binds the views,
 * collects camera ids and asks the share service to create a share. startConnectTask then runs
 * ConnectTask, which builds the session, and startSharing locks landscape and starts
 * StartShareTask. Error paths go through showErrorDialog, which stops the share before showing a
 * dialog. stopShare runs once per instance, guarded by finishing, and onPause calls it and tears
 * down timers, listeners and pending runnables.
 */
package com.calmetra.mobileshare.ui.share;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmetra.mobileshare.contacts.ContactsAdapter;
import com.calmetra.mobileshare.capabilities.EncodingCapabilities;
import com.calmetra.mobileshare.capabilities.camera.CameraCapabilities;
import com.calmetra.mobileshare.client.ErrorListener;
import com.calmetra.mobileshare.client.ErrorReporter;
import com.calmetra.mobileshare.client.SessionInterface;
import com.calmetra.mobileshare.media.video.ScreenOrientation;
import com.calmetra.mobileshare.ui.abstracts.AbstractActivity;
import com.calmetra.mobileshare.ui.components.AspectRatioFrameLayout;
import com.calmetra.mobileshare.ui.components.models.ShareLifecycleState;
import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;
import com.calmetra.mobileshare.ui.dialog.AppAlertDialog.ButtonPressed;
import com.calmetra.mobileshare.ui.dialog.ResultCallback;
import com.calmetra.mobileshare.ui.dialog.Toaster;
import com.calmetra.mobileshare.util.BitrateMonitor;
import com.calmetra.mobileshare.util.MediaConstants;
import com.calmetra.mobileshare.utils.DisplayUtils;
import com.calmetra.mobileshare.utils.ViewAnimations;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.api.ShareService;
import com.calmetra.mobilesharelib.manager.AnalyticsManager.CustomDimension;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.mobilesharelib.model.Contact;
import com.calmetra.mobilesharelib.model.ContactState;
import com.calmetra.mobilesharelib.util.Preferences;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import pt.vodafone.liveontv.R;

public class ShareActivity extends AbstractActivity
{
   String                    shareId                                         = null;
   SurfaceView               previewView                                     = null;
   TextView                  touchToPlayText                                 = null;
   ImageView                 closeButton                                     = null;
   ImageView                 flipButton                                      = null;
   RecyclerView              contactsList                                    = null;
   Chronometer               elapsedChronometer                              = null;
   TextView                  infoPopupText                                   = null;
   TextView                  debugBitrateText                                = null;

   ConnectTask               connectTask                                     = null;
   StartShareTask            startShareTask                                  = null;
   StopShareTask             stopShareTask                                   = null;

   List<Contact>             selectedContacts                                = null;
   /**
    * This map is handed to ContactsAdapter in onPermissionsReady, so the list and
    * updateViewersInfo read the same map of contact states.
    */
   Map<String, ContactState> selectedContactsMap                             = new HashMap<>();
   String                    errorMessage                                    = null;
   /**
    * onPause cancels this timer and sets it to null; a cancelled java.util.Timer cannot schedule
    * again, so code using it afterwards must handle null.
    */
   Timer                     bandwidthTimer                                  = new Timer();
   /**
    * Checked before each error dialog and set by the task, runnable and engine error paths; the
    * shown code never resets it to false.
    */
   boolean                   errorShown                                      = false;
   boolean                   autoStart                                       = true;
   /**
    * Set by stopShare; once it is true, updateViewersInfo no longer updates the popup.
    */
   volatile boolean          shareEnding                                     = false;
   /**
    * Zero means the share has not started. updateViewersInfo skips its 30-second check while it is
    * zero, and stopShare measures the analytics duration from it.
    */
   long                      startTime                                       = 0l;
   /**
    * Latches to true once any contact is seen CONNECTED, which lets updateViewersInfo tell
    * nobody-ever-watched apart from everyone-left.
    */
   boolean                   hasViewer                                       = false;
   ScreenOrientation         screenOrientation                               = ScreenOrientation.PORTRAIT;

   boolean                   uiVisible                                       = true;
   boolean                   paused                                          = false;
   final Object              stateLock                                       = new Object();
   boolean                   orientationLocked                               = false;
   /**
    * Makes stopShare run only once; onBackPressed also ignores back presses after it is set.
    */
   volatile boolean          finishing                                       = false;
   /**
    * Polled by ShareFinisher, so posting finishActivity closes the screen only after requestFinish
    * has set this flag.
    */
   volatile boolean          finishRequested                                 = false;
   /**
    * Becomes SHARING only when ConnectTask creates the session, and stopShare sends the success
    * analytics event only in that state.
    */
   ShareLifecycleState       shareState                                      = ShareLifecycleState.PREPARING;
   SessionInterface          session                                         = null;
   ContactsAdapter           contactsAdapter                                 = null;
   /**
    * Holds the front camera id and then the back one, skipping empty ids.
    */
   final Queue<String>       cameraIds                                       = new LinkedList<>();
   EngineEventHandler        videoListener                                   = null;
   Context                   appContext                                      = null;

   Runnable                  finishActivity                                  = new ShareFinisher(this);
   View.OnClickListener      clickListener                                   = new ControlsClickListener(this);
   ResultCallback<ButtonPressed> callback                                      = new ReconnectDialogCallback(this);
   private ResultCallback<ButtonPressed> alertCallback                         = new CameraFailureDialogCallback(this);
   TimerTask                 timerTask                                       = new UpdateTimerTask(this);

   /**
    * Each runnable is a single final instance, so removeFromHandler can drop a pending post before
    * the same object is posted again.
    */
   final Runnable showWarningLinePoor                                        = new ToastRunnable(this);
   final Runnable showTapToPlayIcon                                          = new TouchToPlayRunnable(this);
   final Runnable maxShareTimeRunnable                                        = new MaxShareTimeRunnable(this);
   final Runnable refreshViewersRunnable                                         = new ScheduledRefreshRunnable(this);
   private Runnable eventHideUI                                              = new HideControlsRunnable(this);

   private OrientationEventListener  orientationListener                     = null;

   /**
    * Shows the camera banner, then replaces any earlier ConnectTask with a new one, because an
    * AsyncTask instance can be executed only once.
    */
   static void startConnectTask(ShareActivity activity)
   {
      activity.showMessage(activity.getString(R.string.share_label_initiate_camera), false);

      if (activity.connectTask != null)
      {
         activity.connectTask.cancel(true);
      }

      activity.connectTask = new ConnectTask(activity);
      activity.connectTask.execute();
   }

   /**
    * Counts REJECTED and CONNECTED states, skipping null ones, and picks one popup message in
    * priority order. It does nothing once the share is ending, and it needs infoPopupText to be
    * bound.
    */
   static void updateViewersInfo(ShareActivity activity)
   {
      if (activity.selectedContactsMap != null && !activity.shareEnding)
      {
         int connectedCount = 0;
         int rejectedCount = 0;

         for (Map.Entry<String, ContactState> entry : activity.selectedContactsMap.entrySet())
         {
            ContactState contactState = entry.getValue();

            if (contactState != null)
            {
               switch (contactState.getState())
               {
                  case REJECTED:
                     rejectedCount++;
                     break;

                  case CONNECTED:
                     connectedCount++;
                     activity.hasViewer = true;
                     break;

                  default:
                     break;
               }
            }
         }

         // With 3 contacts all REJECTED, this branch wins. An empty map also matches, 0 rejected
         // of 0, so it shows the no-one-wants-to-watch text. A null state counts toward the size
         // but toward neither counter, so it keeps this branch from matching.
         if (rejectedCount == activity.selectedContactsMap.size())
         {
            activity.infoPopupText.setVisibility(View.VISIBLE);
            activity.infoPopupText.setText(activity.getString(R.string.share_text_no_one_wants_to_watch));
         }
         // Nobody connected within 30 seconds of the share start
         else if (!activity.hasViewer && connectedCount == 0 && System.currentTimeMillis() - activity.startTime > 30000L && activity.startTime != 0L)
         {
            // For a share started at 1,000 ms and checked at 32,000 ms with no contact ever
            // connected, the 31,000 ms gap exceeds 30000 and this message shows.
            activity.infoPopupText.setVisibility(View.VISIBLE);
            activity.infoPopupText.setText(activity.getString(R.string.share_text_no_one_started_watching));
         }
         else if (activity.hasViewer && connectedCount == 0)
         {
            // Someone connected earlier, as hasViewer records, but nobody is connected now.
            activity.infoPopupText.setVisibility(View.VISIBLE);
            activity.infoPopupText.setText(activity.getString(R.string.share_text_no_one_watching));
         }
         else
         {
            activity.infoPopupText.setVisibility(View.GONE);
         }
      }
   }

   static SurfaceView clearPreviewView(ShareActivity activity)
   {
      activity.previewView = null;
      return null;
   }

   static boolean requestFinish(ShareActivity activity)
   {
      activity.finishRequested = true;
      return true;
   }

   static boolean markControlsHidden(ShareActivity activity)
   {
      activity.uiVisible = false;
      return false;
   }

   /**
    * ShareFinisher uses this to check finishRequested again 500 ms later.
    */
   static void postWithRetryDelay(ShareActivity activity, Runnable runnable)
   {
      activity.postOnHandlerDelayed(runnable, 500L);
   }

   /**
    * Static entry point that lets the tasks, runnables and listeners reach the private
    * showErrorDialog, which also stops the share.
    */
   static void showError(ShareActivity activity, String title, String message)
   {
      activity.showErrorDialog(title, message);
   }

   static void showMessageWithIcon(ShareActivity activity, String message)
   {
      activity.showMessage(message, true);
   }

   /**
    * Does nothing while session is null, which is how the low-bandwidth and failure paths of
    * ConnectTask leave it. previewView must be bound, because the click listener is set on it.
    */
   static void startSharing(ShareActivity activity)
   {
      if (activity.session != null)
      {
         // Lock on the landscape side closest to the current rotation
         switch (activity.getWindowManager().getDefaultDisplay().getRotation())
         {
            // Rotations 180 and 270 map to reverse landscape, and every other rotation maps to
            // normal landscape.
            case Surface.ROTATION_180:
            case Surface.ROTATION_270:
               activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
               break;

            default:
               activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
               break;
         }

         activity.orientationLocked = true;
         activity.previewView.setOnClickListener(activity.clickListener);

         if (activity.startShareTask != null)
         {
            activity.startShareTask.cancel(true);
         }

         activity.startShareTask = new StartShareTask(activity);
         activity.startShareTask.execute();

         // Contact states are subscribed only when there are contacts, and TimingListener receives
         // the request start time.
         if (activity.selectedContacts != null && !activity.selectedContacts.isEmpty())
         {
            Services.contacts().subscribeStates(activity.selectedContacts, new TimingListener(activity, System.currentTimeMillis()));
         }

         // Controls hide 3500 ms after sharing starts.
         activity.scheduleHide(3500);
      }
   }

   static void stopShareAndFinish(ShareActivity activity)
   {
      activity.stopShare(true);
   }

   static void requestShareState(ShareActivity activity)
   {
      long requestStart = System.currentTimeMillis();
      Services.share().getShareState(activity.shareId, new ContactsListener(activity, requestStart), new WatchersErrorListener(activity, requestStart));
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig)
   {
      super.onConfigurationChanged(newConfig);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // Set full screen
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

      setContentView(R.layout.share_camera_activity);
      appContext = getApplicationContext();
      // Set listener to return errors
      ErrorReporter.setHandler(new EngineErrorListener(this));

      // The initial orientation comes from the current display rotation. The orientation listener
      // is enabled only when the device can detect orientation, and onPause disables it under the
      // same check.
      screenOrientation = DisplayUtils.toScreenOrientation(getWindowManager().getDefaultDisplay().getRotation());

      orientationListener = new ScreenOrientationListener(this, this);
      if (orientationListener.canDetectOrientation())
      {
         orientationListener.enable();
      }
   }

   /**
    * Sets up the share unless the contacts-selected flag is already set, in which case it shows
    * the background-share error instead. Both flags are set to true at the end of every path,
    * including the finish() path, so a later pass here in the same preference state takes the
    * error branch.
    */
   @Override
   protected final void onPermissionsReady()
   {
      services.trackScreen(getString(R.string.analytics_screen_camera_share));

      if (Preferences.getBoolean2("key_share_started_clean_contacts_selected"))
      {
         if (errorShown == false)
         {
            showErrorDialog(getString(R.string.share_error_title_stopped_share), getString(R.string.share_text_error_could_not_share_video_in_bg));
         }
      }
      else
      {
         // Get Contact to share with
         selectedContacts = (List<Contact>) getIntent().getSerializableExtra("com.calmetra.mobileshare.intent.extra.SELECTED_CONTACTS");

         // Without a contacts list in the intent extra, nothing is set up and the activity
         // finishes.
         if (selectedContacts != null)
         {
            previewView = (SurfaceView) findViewById(R.id.sv_preview);

            AspectRatioFrameLayout fl = (AspectRatioFrameLayout) findViewById(R.id.fl_preview_frame);
            fl.setAspectRatio((float) MediaConstants.VIDEO_WIDTH_RATIO / MediaConstants.VIDEO_HEIGHT_RATIO);

            touchToPlayText = (TextView) findViewById(R.id.tv_touch_to_play);
            closeButton = (ImageView) findViewById(R.id.iv_close_share);
            flipButton = (ImageView) findViewById(R.id.iv_flip_share);

            contactsList = (RecyclerView) findViewById(R.id.rv_contacts_list);
            elapsedChronometer = (Chronometer) findViewById(R.id.ch_chronometer);

            closeButton.setOnClickListener(clickListener);
            flipButton.setOnClickListener(clickListener);

            contactsAdapter = new ContactsAdapter(appContext, selectedContacts, selectedContactsMap);

            contactsList.setLayoutManager(new LinearLayoutManager(ShareActivity.this, LinearLayoutManager.HORIZONTAL, false));
            contactsList.setAdapter(contactsAdapter);

            infoPopupText = (TextView) findViewById(R.id.tv_info_popup);

            // Only in debug mode is the bitrate text view bound and the chronometer given a
            // DebugInfoLongClickListener.
            if (ServiceConfig.getBooleanProperty(ServiceConfig.defaultProperties, "debug.mode"))
            {
               debugBitrateText = (TextView) findViewById(R.id.tv_debug_bitrate);

               elapsedChronometer.setOnLongClickListener(new DebugInfoLongClickListener(ShareActivity.this));
            }

            CameraCapabilities c = EncodingCapabilities.getInstance().cameraCapabilities;

            // Empty ids are skipped, so with fewer than two cameras listed the flip button is
            // hidden.
            if (!c.frontFacingCameraId.equals(""))
            {
               cameraIds.add(c.frontFacingCameraId);
            }

            if (!c.backFacingCameraId.equals(""))
            {
               cameraIds.add(c.backFacingCameraId);
            }

            // Nothing to flip between with a single camera
            if (cameraIds.size() <= 1)
            {
               flipButton.setVisibility(View.GONE);

               cameraIds.isEmpty();
            }

            showMessage(getString(R.string.share_label_sharing_video_with_friends), false);

            // The same request time is passed to both callbacks; what follows share creation is
            // left to ServerUrlListener.
            long serverUrlStart = System.currentTimeMillis();
            Services.share().createShare(selectedContacts, ShareService.ShareType.LIVE, new ServerUrlListener(this, serverUrlStart), new ServerUrlErrorListener(this, serverUrlStart));
         }
         else
         {
            finish();
         }
      }

      Preferences.setBoolean("key_share_started_clean_contacts_selected", true);
      Preferences.setBoolean("key_share_started_clean_videos_selected", true);
   }

   @Override
   protected void onPause()
   {
      super.onPause();

      // Clear listener
      ErrorReporter.setHandler((ErrorListener) null);
      // The error handler is cleared before stopShare(false), so engine errors raised during
      // teardown no longer reach this activity. The share stops, but the activity is not finished.
      stopShare(false);

      if (bandwidthTimer != null)
      {
         bandwidthTimer.cancel();
         bandwidthTimer.purge();
         bandwidthTimer = null;
      }

      // timerTask is cancelled and dropped too, since a cancelled TimerTask cannot be scheduled
      // again.
      if (timerTask != null)
      {
         timerTask.cancel();
         timerTask = null;
      }

      if (orientationListener != null)
      {
         if (orientationListener.canDetectOrientation())
         {
            orientationListener.disable();
         }
      }

      // Pending posts of the shared runnables are removed so that none of them fires while the
      // activity is paused.
      removeFromHandler(showTapToPlayIcon);
      removeFromHandler(maxShareTimeRunnable);
      removeFromHandler(showWarningLinePoor);
      removeFromHandler(refreshViewersRunnable);

      Services.cancelAllRequests();
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
   }

   /**
    * Posts the banner through runOnUiThread, so it works on background threads, such as stopShare
    * reached from ConnectTask's error path. It is skipped until touchToPlayText is bound in
    * onPermissionsReady.
    */
   private void showMessage(String message, boolean showIcon)
   {
      if (touchToPlayText != null)
      {
         this.runOnUiThread(new ShowBannerRunnable(this, message, showIcon));
      }
   }

   /**
    * Runs once per instance: the first call sets finishing, and later calls, including those from
    * error dialogs, do nothing. finishAfter decides whether finishActivity is posted.
    */
   private void stopShare(boolean finishAfter)
   {
      if (finishing == false)
      {
         finishing = true;
         shareEnding = true;
         removeFromHandler(refreshViewersRunnable);

         if (isFinishing() == false)
         {
            this.runOnUiThread(new HideViewRunnable(this));
         }

         showMessage(getString(R.string.share_label_closing_camera), false);

         // Analytics record the bitrate, the contact count (0 when there are no contacts) and the
         // duration in whole seconds. For example, 90,500 ms since startTime becomes 90, because
         // toSeconds truncates.
         if (ShareLifecycleState.SHARING.equals(shareState))
         {
            Map<CustomDimension, String> customDimensionMap = new HashMap<>();
            customDimensionMap.put(CustomDimension.BITRATE, String.valueOf(BitrateMonitor.getInstance().bitrate));
            customDimensionMap.put(CustomDimension.SELECTED_CONTACTS, selectedContacts != null ? String.valueOf(selectedContacts.size()) : "0");
            customDimensionMap.put(CustomDimension.SHARE_DURATION, String.valueOf(TimeUnit.MILLISECONDS.toSeconds((System.currentTimeMillis() - startTime))));

            services.trackEvent(getString(R.string.analytics_category_share), getString(R.string.analytics_action_camera), getString(R.string.analytics_label_success), customDimensionMap);
         }

         // The engine stop is delayed by the video.share.finish.time setting, while the finished
         // state is reported to the share service right away.
         postOnHandlerDelayed(new StopShareRunnable(this), ServiceConfig.getIntProperty(ServiceConfig.defaultProperties, "video.share.finish.time"));
         reportShareFinished();

         // finishActivity closes the screen only once finishRequested is set; until then
         // ShareFinisher keeps re-posting itself.
         if (finishAfter == true)
         {
            postOnHandler(finishActivity);
         }
      }
   }

   /**
    * Works only once the chronometer is bound. The duration is whole seconds since the
    * chronometer's base, so a base of 10,000 and an elapsed realtime of 75,500 give 65. It is also
    * called on the engine's Stopped event, and it sends the FINISHED state each time it runs.
    */
   final void reportShareFinished()
   {
      if (elapsedChronometer != null)
      {
         long durationSeconds = (SystemClock.elapsedRealtime() - elapsedChronometer.getBase()) / 1000;
         elapsedChronometer.stop();

         long timingStart = System.currentTimeMillis();
         Services.share().updateShareState(shareId, ShareService.ShareType.LIVE, ShareService.ShareState.FINISHED, durationSeconds, new TimingListener(this, timingStart), new ErrorIgnoringListener(this, timingStart));
      }
   }

   /**
    * The share is stopped without finishing before the dialog shows, and the dialog's result goes
    * to alertCallback.
    */
   private void showErrorDialog(String title, String message)
   {
      stopShare(false);

      // Show error dialog
      AppAlertDialog.show(getSupportFragmentManager(), title, message, alertCallback);
   }

   /**
    * Removing before posting keeps only one pending hide, and toggleControls passes 0 to hide at
    * once. Nothing happens before contactsList is bound.
    */
   synchronized void scheduleHide(int timeMillis)
   {
      if (eventHideUI != null && contactsList != null)
      {
         removeFromHandler(eventHideUI);
         postOnHandlerDelayed(eventHideUI, timeMillis);
      }
   }

   /**
    * Cancels any pending hide and slides the controls in, without scheduling a new hide.
    */
   synchronized final void showControls()
   {
      if (eventHideUI != null && contactsList != null)
      {
         removeFromHandler(eventHideUI);

         ViewAnimations.slideInView(contactsList);
         ViewAnimations.slideInView(elapsedChronometer);
         ViewAnimations.slideInView(closeButton);
         ViewAnimations.slideInView(flipButton);

         uiVisible = true;
      }
   }

   synchronized final void toggleControls()
   {
      if (uiVisible == true)
      {
         scheduleHide(0);
      }
      else
      {
         showControls();
      }
   }

   /**
    * Back needs two presses. The first sets exitPending, shows a toast and posts finishActivity
    * after 2000 ms; a press while exitPending is still set stops the share and finishes. Presses
    * after stopShare has started are ignored.
    */
   @Override
   public void onBackPressed()
   {
      synchronized (exitPending)
      {
         if (!finishing)
         {
            if (exitPending)
            {
               stopShare(true);
            }
            else
            {
               exitPending = true;

               Toaster.show(this, getString(R.string.common_toast_quit_application));

               removeFromHandler(finishActivity);
               postOnHandlerDelayed(finishActivity, 2000L);
            }
         }
      }
   }
}
