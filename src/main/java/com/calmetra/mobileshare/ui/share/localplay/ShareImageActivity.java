package com.calmetra.mobileshare.ui.share.localplay;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.View;

import com.calmetra.companionlib.model.LocalPlayListener;
import com.calmetra.mobileshare.gallery.adapters.ImagePagerAdapter;
import com.calmetra.mobileshare.media.video.ScreenOrientation;
import com.calmetra.mobileshare.utils.DisplayUtils;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.model.MediaFile;

import pt.vodafone.liveontv.R;

/**
 * ShareImageActivity is a class extending LocalShareActivity which shares
 * the passed images to the selected box as a slideshow.
 * 
 */

public class ShareImageActivity extends LocalShareActivity {

    /**
     * Whether the slideshow is playing.
     */
    boolean playing = false;
    /**
     * Initial value only; onCreate replaces it using the current display rotation.
     */
    ScreenOrientation orientation = ScreenOrientation.PORTRAIT;

    /**
     * Progress dialog to loading images to box.
     */
    ProgressDialog progressDialog;

    /**
     * Triggered when the activity is created
     * 
     * @param savedInstanceState Last saved instance bundle or null if no previous instance has been saved before
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Once super returns, the layout is inflated and closeButton and playPauseButton are set,
        // so the listeners below can be attached.
        super.onCreate(savedInstanceState);

        // Set listeners
        closeButton.setOnClickListener(clickListener);
        playPauseButton.setOnClickListener(clickListener);

        // Get device current orientation
        Display display = getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        orientation = DisplayUtils.toScreenOrientation(rotation);

        /**
         * Orientation listener for detecting changes on device orientation.
         */
        orientationListener = new ShareImageOrientationListener(this, this);
        // Enabled only when orientation can be detected. onPause applies the same check before
        // disabling.
        if (orientationListener.canDetectOrientation())
            orientationListener.enable();

        // Build a progress dialog to let user know the application
        // is loading images into box.
        progressDialog = new ProgressDialog(this);
        // Back and outside touches do not dismiss it, so the Cancel button and the key listener
        // are the only ways out.
        progressDialog.setCancelable(false);
        progressDialog.setTitle(getString(R.string.localplay_share_dialog_title_sharing));
        progressDialog.setMessage(getString(R.string.localplay_share_dialog_text_wait_for_share));
        // With the horizontal style and a max of 100, progress is read as a percentage starting at
        // 0.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
                getString(R.string.common_alert_button_cancel),
                new ShareImageCancelDialogListener(this));
        progressDialog.setOnKeyListener(new ShareImageKeyListener(this));

        // Show progress dialog until images are loaded into box
        if (!isFinishing()) {
            // Not shown if the activity is already finishing.
            progressDialog.show();
        }

        // Start loading files
        Services.box().prepareFiles(MediaFile.MediaType.PICTURE, files, loadListener);
    }

    /**
     * All classes derived must return their activity layout resource.
     */
    @Override
    protected final int getLayoutId() {
        return R.layout.localplay_share_image_activity;
    }

    /**
     * Obtain a PagerAdapter instance from the class that
     * derived this method. The PagerAdapter instance will be
     * assigned to pager (ViewPager)
     * 
     * @return The image PagerAdapter
     */
    @Override
    protected final PagerAdapter createAdapter() {
        return new ImagePagerAdapter(this, files);
    }

    /**
     * Tracks the screen and registers the transcode receiver.
     */
    @Override
    protected final void onPermissionsReady() {
        // super runs first, so the network receiver and any lost-connection dialog come before the
        // screen is tracked.
        super.onPermissionsReady();
        // Track the screen
        services.trackScreen(getString(R.string.analytics_screen_localplay_share_photo));

        // Register Transcode Receiver
        IntentFilter filter = new IntentFilter();
        // Registered on the application context, so onPause must unregister it from that same
        // context.
        filter.addAction("com.calmetra.mobileshare.broadcast.action.LOCALPLAY_TRANSCODE");
        getApplicationContext().registerReceiver(transcodeReceiver, filter);
    }

    /**
     * Triggered when the activity returns to foreground. We enable the OrientationEventListener again.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Enable orientation listener
        if (orientationListener != null && orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    /**
     * Triggered when the activity loses focus or enters background. We unregister the Transcode receiver and disable
     * the OrientationEventListener.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Release broadcast receiver for transcode operations
        if (transcodeReceiver != null) {
            try {
                getApplicationContext().unregisterReceiver(transcodeReceiver);
            } catch (IllegalArgumentException e) {
                // Not registered, onPermissionsReady never ran.
            }
        }

        // Disable orientation listener
        if (orientationListener != null && orientationListener.canDetectOrientation()) {
            orientationListener.disable();
        }

        // Drop the load listener
        loadListener = null;
    }

    /**
     * Called when the activity is destroyed. Dismisses the progress dialog.
     */
    @Override
    public void onDestroy() {
        // The progress dialog is dismissed and dropped after the base cleanup, so it is not left
        // attached once the activity goes.
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * The orientation listener will be notified when the
     * device orientation changes.
     */
    private OrientationEventListener orientationListener;

    /**
     * Returns the passed MediaFile.MediaType, in this case always images.
     * 
     * @return The MediaFile.MediaType, in this case MediaFile.MediaType.PICTURE
     */
    @Override
    protected final MediaFile.MediaType getMediaType() {
        return MediaFile.MediaType.PICTURE;
    }

    /**
     * Returns the delay in milliseconds for the timeout runnable after a page change
     */
    @Override
    protected final int getPageDelay() {
        // Images wait 500 ms after a page change before the timeout runnable runs; music waits
        // 1000 ms.
        return 500;
    }

    /**
     * Asks the box to show the current image
     */
    @Override
    protected final void requestPlay() {
        if (pager != null) {
            Object[] params1 = new Object[1];
            params1[0] = pager.getCurrentItem();

            // The pager and files share indexes. A null entry is skipped and nothing is sent.
            MediaFile file = files.get(pager.getCurrentItem());
            if (file != null) {
                Services.box().playFile(selectedBox, MediaFile.MediaType.PICTURE, file, playListener);
            }
        }
    }

    /**
     * Called when the view pager wants to restart the timer
     * to advance to the next page (if applicable)
     */
    @Override
    protected final void restartTimer() {
        // Only while the slideshow plays, the pending advance is removed and reposted. A manual
        // page change therefore restarts the full 7000 ms wait, and at most one advance is
        // pending.
        if (autoAdvanceRunnable != null && playing) {
            removeFromHandler(autoAdvanceRunnable);
            postOnHandlerDelayed(autoAdvanceRunnable, 7000);
        }
    }

    /**
     * Called when the view pager is starting to change pages.
     */
    @Override
    protected final void onPageScrollStart() {
    }

    /**
     * Called when the view pager changes page.
     * 
     * @param position The position of the page selected
     */
    @Override
    protected final void onPageSelected(final int position) {
    }

    /**
     * Shows the current image on the box and starts the slideshow.
     */
    @Override
    protected final void startPlayback() {
        // playing is false on the first start, so togglePlayback switches to playing and posts the
        // first advance 7000 ms out.
        Services.box().playFile(selectedBox, MediaFile.MediaType.PICTURE, files.get(pager.getCurrentItem()), playListener);
        togglePlayback();
        // Reposting restarts the 2500 ms hide countdown that togglePlayback just began.
        scheduleHideControls();
    }

    /**
     * Runnable posted to hide the controls.
     */
    private Runnable hideControlsRunnable = new ShareImageHideRunnable(this);

    /**
     * Shows/hides the play button on image view
     *
     * @param view The view calling the function
     */
    public void showHidePause(final View view) {
        // Hiding also cancels a pending hide. Showing schedules a hide 2500 ms later.
        if (playPauseButton.isShown()) {
            playPauseButton.setVisibility(View.INVISIBLE);
            cancelHideControls();
        } else {
            playPauseButton.setVisibility(View.VISIBLE);
            scheduleHideControls();
        }
    }

    /**
     * Start a runnable for hiding the controls after a given timeout
     */
    private void scheduleHideControls() {
        // The runnable is null after releaseSession, so late calls do nothing. Removing before
        // posting keeps a single hide pending.
        if (hideControlsRunnable != null) {
            removeFromHandler(hideControlsRunnable);
            postOnHandlerDelayed(hideControlsRunnable, 2500L);
        }
    }

    /**
     * Cancel a runnable for hiding controls on screen
     */
    private void cancelHideControls() {
        if (hideControlsRunnable != null) {
            removeFromHandler(hideControlsRunnable);
        }
    }

    /**
     * Toggles slideshow play/pause
     */
    @Override
    protected final void togglePlayback() {

        // Removed first so pausing stops the advance and resuming never leaves two advances
        // pending.
        removeFromHandler(autoAdvanceRunnable);
        // Handle play an pause actions
        if (playing) {
            // Pausing keeps the controls on screen by cancelling the hide.
            cancelHideControls();

            Object[] params1 = new Object[1];
            params1[0] = files.get(pager.getCurrentItem());
            playing = false;
            playPauseButton.setImageResource(android.R.drawable.ic_media_play);
        } else {
            // Resuming hides the controls after 2500 ms and posts the next advance 7000 ms out.
            scheduleHideControls();

            Object[] params1 = new Object[1];
            params1[0] = files.get(pager.getCurrentItem());
            playing = true;
            playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
            postOnHandlerDelayed(autoAdvanceRunnable, 7000);
        }
    }

    /**
     * Removes the pending runnables and stops playback on the box.
     */
    @Override
    protected final void releaseSession() {
        // Runnables are removed and then nulled, so the guarded schedulers and restartTimer do
        // nothing after the session ends.
        if (hideControlsRunnable != null) {
            removeFromHandler(hideControlsRunnable);
        }
        hideControlsRunnable = null;
        // Handler handling slide run time
        if (autoAdvanceRunnable != null) {
            removeFromHandler(autoAdvanceRunnable);
        }
        autoAdvanceRunnable = null;
        // Stops whatever the box is showing.
        Services.box().stopPlayback();
    }

    /**
     * Listener for transcode start, update and ending events.
     */
    private BroadcastReceiver transcodeReceiver = new ShareImageTranscodeReceiver(this);

    /**
     * Runnable posted every 7 seconds while the slideshow plays.
     */
    Runnable autoAdvanceRunnable = new ShareImageNextPageRunnable(this);
    /**
     * Listener for loading the files into the box.
     */
    private LocalPlayListener<Boolean> loadListener = new ShareImageLocalPlayListener(this);
}
