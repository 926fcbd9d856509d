package com.calmetra.mobileshare.ui.share.localplay;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.calmetra.companionlib.model.Box;
import com.calmetra.companionlib.model.LocalPlayListener;
import com.calmetra.mobileshare.ui.abstracts.AbstractActivity;
import com.calmetra.mobileshare.ui.components.models.ShareLifecycleState;
import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;
import com.calmetra.mobileshare.ui.dialog.ResultCallback;
import com.calmetra.mobileshare.ui.dialog.Toaster;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.manager.AnalyticsManager;
import com.calmetra.mobilesharelib.model.MediaFile;
import com.calmetra.mobilesharelib.util.Preferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.vodafone.liveontv.R;

/**
 * Base activity for sharing local media files to a box.
 * Subclasses provide the layout, the pager adapter and the playback controls.
 */

public abstract class LocalShareActivity extends AbstractActivity {

    /**
     * The ViewPager used to display the media files we are sharing
     */
    protected ViewPager pager;
    /**
     * Play/pause button for current media page
     */
    protected ImageView playPauseButton;
    /**
     * Close button
     */
    protected ImageView closeButton;
    /**
     * Dialog to enter the manual pairing key
     */
    protected AlertDialog pairDialog;
    /**
     * The media file list.
     */
    protected List<MediaFile> files;
    /**
     * Box selected for the share, passed in the intent.
     */
    protected Box selectedBox;
    /**
     * Current state of the sharing session
     */
    protected ShareLifecycleState state = ShareLifecycleState.PREPARING;
    /**
     * Receiver for HTTP server events.
     */
    private BroadcastReceiver connectivityReceiver = new LocalShareHttpReceiver(this);
    /**
     * Listens for view pager page changes
     */
    private ViewPager.OnPageChangeListener pageListener = new PageChangeListener(this);
    /**
     * Click listener shared between different UI elements for click/tap actions
     */
    protected View.OnClickListener clickListener = new LocalShareClickListener(this);
    /**
     * Listener for the results of LocalPlay requests
     */
    protected LocalPlayListener<Boolean> playListener = new LocalShareLogListener(this);
    /**
     * Whether the network changed, in which case the lost connection dialog is shown
     */
    protected boolean networkChanged = false;
    /**
     * Toggles playback of the current media page
     */
    protected abstract void togglePlayback();

    /**
     * Triggered when the activity is created
     *
     * @param savedInstanceState Last saved instance bundle or null if no previous instance has been saved before
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // super.onCreate runs before any view lookup. Subclasses call this method first and rely
        // on pager, closeButton and playPauseButton being set when it returns.
        super.onCreate(savedInstanceState);

        // Make full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Setup views
        setContentView(getLayoutId());

        // Register HTTP server event receiver
        IntentFilter filter = new IntentFilter();
        // This receiver is registered on the application context, so onDestroy must unregister it
        // from that same context.
        filter.addAction("com.calmetra.companionlib.broadcast.action.HTTP_SERVER_EVENT");
        getApplicationContext().registerReceiver(connectivityReceiver, filter);

        // Read the files and the box passed by the previous activity
        Preferences.setBoolean("key_share_started_clean_videos_selected", true);
        // Both extras are unchecked casts, and a missing extra leaves the field null.
        // finishSharing counts a null list as 0 files.
        files = (List<MediaFile>) getIntent().getSerializableExtra("com.calmetra.mobileshare.intent.extra.LOCALPLAY_FILES");
        selectedBox = (Box) getIntent().getSerializableExtra("com.calmetra.mobileshare.intent.extra.SELECTED_STB");

        // These lookups work only because setContentView above has already inflated the subclass
        // layout. Moved above it, they would return null.
        closeButton = (ImageView) findViewById(R.id.iv_close_share);
        playPauseButton = (ImageView) findViewById(R.id.iv_play_pause_action);

        // Setup sharing page from passed file list
        pager = (ViewPager) findViewById(R.id.vp_pager);

        // Set adapter and setup listeners
        pager.setAdapter(createAdapter());
        pager.addOnPageChangeListener(pageListener);
    }

    /**
     * Registers the network receiver and shows an error if the connection was lost.
     */
    @Override
    protected void onPermissionsReady() {
        // Register network receiver
        IntentFilter filter = new IntentFilter();
        // onDestroy unregisters this receiver and tolerates it never having been registered.
        filter.addAction("com.calmetra.mobileshare.broadcast.action.CONNECTIVITY_STATUS");
        getApplicationContext().registerReceiver(networkReceiver, filter);

        // Display error in case we lost connection.
        if (networkChanged) {
            // This only runs if networkChanged was set before permissions became ready. The
            // preference records that this session saw a network change.
            Preferences.setBoolean("key_localplay_changed_network", true);
            // The dialog has no positive button. Close goes to dialogListener.
            AppAlertDialog.showDialog(getSupportFragmentManager(),
                    getString(R.string.common_alert_title_error),
                    getString(R.string.localplay_share_dialog_text_lost_connection),
                    false, true, null, getString(R.string.common_alert_button_close),
                    dialogListener);
        }
    }

    /**
     * Called before the activity is destroyed. Unregisters broadcast receivers and the page listener and releases the
     * selected box.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release HTTP server event receiver
        if (connectivityReceiver != null) {
            // The field is nulled after unregistering, so a second pass skips the unregister.
            getApplicationContext().unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        // Release page listener
        if (pageListener != null) {
            pager.removeOnPageChangeListener(pageListener);
        }

        // Drop our reference to the runnable object.
        timeoutRunnable = null;
        // Release the selected box
        Services.box().releaseBox(selectedBox);
        // Unregister the network broadcast receiver.
        try {
            getApplicationContext().unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException e) {
            // Not registered, onPermissionsReady never ran.
        }
    }

    /**
     * All classes derived must return their activity layout resource.
     */
    protected abstract int getLayoutId();

    /**
     * Obtain a PagerAdapter instance from the class that
     * derived this method. The PagerAdapter instance will be
     * assigned to pager (ViewPager)
     *
     * @return The PagerAdapter for the shared files
     */
    protected abstract PagerAdapter createAdapter();

    /**
     * Tracks the result of the share, releases the session and the selected box and closes this activity.
     */
    protected final void finishSharing() {
        // Track the analytics event matching the current state
        switch (state) {
            // Only a share that reached SHARING counts as a success. The file count goes in as a
            // dimension, e.g. 3 files sends "3" and a null list sends "0".
            case SHARING:
                Map<AnalyticsManager.CustomDimension, String> map = new HashMap<>();
                map.put(AnalyticsManager.CustomDimension.FILE_COUNT, String.valueOf(files == null ? 0 : files.size()));
                services.trackEventWithDimensions(getString(R.string.analytics_category_localplay), getString(getMediaType() == MediaFile.MediaType.PICTURE ? R.string.analytics_action_photo : R.string.analytics_action_music), getString(R.string.analytics_label_success), map);
                break;
            // FAILING is set by onShareFailed and is tracked without dimensions.
            case FAILING:
                services.trackEvent(getString(R.string.analytics_category_localplay), getString(getMediaType() == MediaFile.MediaType.PICTURE ? R.string.analytics_action_photo : R.string.analytics_action_music), getString(R.string.analytics_label_fail));
                break;
            // Any other state, such as PREPARING or PAIRING, tracks nothing.
            default:
                break;
        }
        // Remove runables
        if (timeoutRunnable != null) {
            // Removing before nulling stops a pending page-delay callback from running after
            // finishing starts.
            removeFromHandler(timeoutRunnable);
        }
        timeoutRunnable = null;
        // Stops all media on STB and frees resources of the service.
        releaseSession();
        // Release the selected box
        Services.box().releaseBox(selectedBox);
        finish();
    }

    /**
     * Asks the box to play the media the user is viewing at the moment
     */
    protected abstract void requestPlay();

    /**
     * Gets the correct MediaFile.MediaType for this activity
     *
     * @return The matching MediaFile.MediaType
     */
    protected abstract MediaFile.MediaType getMediaType();

    /**
     * Returns the delay in milliseconds before the timeout runnable runs after a page change.
     */
    protected abstract int getPageDelay();

    /**
     * Requests the share of the media files to the box.
     *
     * @param autoPair Passed on to the share state listener.
     */
    protected final void startSharing(final boolean autoPair) {
        // The state moves to PAIRING before the request, so cancelling the waiting dialog tracks
        // no analytics event.
        state = ShareLifecycleState.PAIRING;
        // Show waiting dialog
        AppAlertDialog.showDialog(getSupportFragmentManager(),
                getString(R.string.localplay_share_dialog_title_sharing),
                getString(R.string.localplay_share_dialog_text_wait_for_accept_share),
                false, true, null, getString(R.string.common_alert_button_cancel),
                dialogListener);
        // token is read once, when the activity object is built, so a token stored later is not
        // seen here. autoPair is handed to the listener unchanged.
        Services.box().requestShare(token, selectedBox, getMediaType(), new LocalShareStateListener(this, autoPair));
    }

    /**
     * Shows a manual pair dialog to introduce pairing code
     */
    protected final void showManualPairDialog() {
        // Keep track of state for appropriate analytics tracking
        state = ShareLifecycleState.PAIRING;
        // Close current dialog and show a new one
        AppAlertDialog.dismissDialog();
        // get alertdialog_edittext.xml view
        View promptsView = View.inflate(getApplicationContext(), R.layout.alertdialog_edittext, null);
        // Input to be added to dialog
        final EditText userInput = (EditText) promptsView.findViewById(R.id.et_key);
        // Create new alert dialog and pass the view built
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.localplay_share_dialog_title_manual_pair));
        alertDialogBuilder.setMessage(getString(R.string.localplay_share_dialog_text_manual_pair_description));
        alertDialogBuilder.setView(promptsView);
        // The dialog is not cancelable, so only OK, Cancel or the back key listener close it. The
        // latter two end the whole share.
        alertDialogBuilder.setCancelable(false);
        // The listener receives the EditText itself, not a value read now.
        alertDialogBuilder.setPositiveButton(getString(R.string.common_alert_button_ok), new LocalShareNameDialogListener(this, userInput));
        alertDialogBuilder.setNegativeButton(getString(R.string.common_alert_button_cancel),
                new CancelClickListener(this));

        alertDialogBuilder.setOnKeyListener(new BackKeyListener(this));
        // Show the dialog
        if (!isFinishing()) {
            // Skipped while finishing, and then pairDialog keeps its previous value.
            pairDialog = alertDialogBuilder.show();
        }
    }

    /**
     * Attempts to pair with the given key
     *
     * @param key The key to attempt to pair with (must have 8 digits)
     */
    protected final void pairWithKey(String key) {
        // Only the length is checked, so any 8 characters pass. Null or any other length shows a
        // toast and reopens the dialog.
        if (key == null || key.length() != 8) {
            Toaster.showWithDuration(getApplicationContext(), getString(R.string.localplay_share_dialog_text_key_must_have_8_digits), 0);
            showManualPairDialog();
        } else {
            // The key is doubled, e.g. "12345678" becomes "1234567812345678", 16 characters.
            String publicKey = key.concat(key);
            // Check if the given key is correct and pair
            Services.box().pair(selectedBox, publicKey, new PairingListener(this));
        }
    }
    /**
     * Marks the share as failed and shows an error message dialog.
     */
    protected final void onShareFailed() {
        // FAILING is set first so that a later finishSharing tracks a failure.
        state = ShareLifecycleState.FAILING;
        // Posted to the UI thread so the dialog can be shown whichever thread calls this.
        runOnUiThread(new ShowErrorRunnable(this));
    }
    /**
     * Starts playback on the box
     */
    protected abstract void startPlayback();

    /**
     * Called when the view pager wants to restart the timer
     * to advance to the next page (if applicable)
     */
    protected abstract void restartTimer();
    /**
     * Called when the view pager is starting to change pages.
     */
    protected abstract void onPageScrollStart();
    /**
     * Called when the view pager changes page.
     *
     * @param position The position of the page selected
     */
    protected abstract void onPageSelected(final int position);
    /**
     * Releases the playback resources when the share ends.
     */
    protected abstract void releaseSession();
    /**
     * Network broadcast receiver.
     */
    private BroadcastReceiver networkReceiver = new LocalShareNetworkReceiver(this);
    /**
     * Generic result callback for the AppAlertDialog.
     */
    ResultCallback<AppAlertDialog.ButtonPressed> dialogListener = new LocalShareDialogCallback(this);
    /**
     * Runnable posted again after each page change, delayed by getPageDelay().
     */
    Runnable timeoutRunnable = new LocalShareRefreshRunnable(this);
    /**
     * Stored token used to request the share.
     */
    protected final String token = Preferences.getString("key_token", null);
}
