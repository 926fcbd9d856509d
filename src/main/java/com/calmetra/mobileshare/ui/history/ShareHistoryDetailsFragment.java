package com.calmetra.mobileshare.ui.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calmetra.mobileshare.contacts.history.ContactsAdapter;
import com.calmetra.mobileshare.ui.abstracts.AbstractFragment;
import com.calmetra.mobileshare.ui.components.CustomToolbar;
import com.calmetra.mobileshare.ui.dialog.Toaster;
import com.calmetra.mobileshare.upload.UploadQueue;
import com.calmetra.mobileshare.utils.DateUtils;
import com.calmetra.mobileshare.utils.ImageLoader;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.manager.UploadsManager;
import com.calmetra.mobilesharelib.manager.connectivity.ConnectivityManager;
import com.calmetra.mobilesharelib.model.Contact;
import com.calmetra.mobilesharelib.model.UploadRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pt.vodafone.liveontv.R;

/**
 * Fragment class that contains a view to show all the information of a particular
 * shares history item.
 */
public final class ShareHistoryDetailsFragment extends AbstractFragment
{

    /**
     * Application context, obtained in onCreate; both receivers are registered in onResume and
     * unregistered in onPause through this same context.
     */
    Context context;

    ImageView actionButton;

    //request information
    UploadRequest uploadRequest;

    // State of the current upload request
    UploadsManager.UploadState uploadState;

    private TextView actionInfo;

    private ProgressBar uploadProgressBar;

    private TextView percentageView;

    ProgressBar waitingProgressBar;

    private List<Contact> contacts;

    private int progress = 0;

    /**
     * Guards the action button while a click issues its command. onClick sets it and clears it
     * before returning.
     */
    Boolean busy = false;

    /**
     * The state asked for by the last button press. UploadReceiver reads and clears it on the next
     * broadcast whose share token does not match this request.
     */
    UploadsManager.UploadState pendingState = null;

    ContactsAdapter contactsAdapter;

    /**
     * The same list object is handed to ContactsAdapter. ContactsResponseListener fills it in
     * place and notifies the adapter, so this list must never be replaced.
     */
    List<String> contactNames = new ArrayList<>();

    /**
     * This will be called to do initial creation (but not the initial
     * inflation) of the fragment. This is called after {@link #onAttach}, before
     * {@link #onCreateView}.
     *
     * @param savedInstanceState Bundle that contains the previous state of the fragment.
     *
     * @see Fragment
     */
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        context = getActivity().getApplicationContext();

        // get the deserialized {@link UploadRequest} object for this fragment
        this.uploadRequest = (UploadRequest)getArguments().getSerializable("com.calmetra.mobileshare.intent.extra.UPLOAD_REQUEST");

        // Without the argument, contacts stays null and no names are requested. onCreateView then
        // adds neither the header nor the adapter.
        if (uploadRequest != null)
        {
            contacts = this.uploadRequest.getContacts();

            // Sorts the list returned by getContacts in place, case-insensitively, before the
            // adapter is built from it.
            Collections.sort(contacts, new ContactNameComparator(this));

            switch (this.uploadRequest.getState())
            {
                // Names are fetched only for SENT and DELIVERED requests. In every other state the
                // adapter gets an empty contactNames list.
                case DELIVERED:
                case SENT:
                {
                    // send request to get the contact names
                    final long requestSentTime = System.currentTimeMillis();

                    // Both listeners get the same send timestamp, so each can measure its own
                    // elapsed time.
                    Services.share().getContactNames(
                            this.uploadRequest,
                            new ContactsResponseListener(this, requestSentTime),
                            new ContactsErrorListener(this, requestSentTime)
                    );
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Callback that will be called to create this fragment view.
     * By returning a non-null view, the onViewCreated(View, Bundle)
     * will be called after this.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any view in the fragment.
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to. The fragment should not add the view itself,
     *                           although it can return a View for you to place in container.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     *
     * @return Return the View for the fragment's UI, or null if it doesn't have one.
     *
     * @see Fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.shares_history_details_fragment, container, false);

        // The header is inflated with the list as parent but not attached, so it gets list layout
        // params. It is added later through addHeaderView.
        ListView listView = ListView.class.cast(view.findViewById(R.id.lv_people_list));

        // set the fragment header layout
        View headerView = inflater.inflate(R.layout.shares_history_details_header, listView, false);

        ImageView thumbnailView = ImageView.class.cast(headerView.findViewById(R.id.iv_file_thumbnail));
        TextView filenameView = TextView.class.cast(headerView.findViewById(R.id.tv_filename));
        TextView durationView = TextView.class.cast(headerView.findViewById(R.id.tv_file_duration));
        this.actionInfo = TextView.class.cast(headerView.findViewById(R.id.tv_action_info));
        this.uploadProgressBar = ProgressBar.class.cast(headerView.findViewById(R.id.pg_uploading_file));
        this.percentageView = TextView.class.cast(headerView.findViewById(R.id.tv_uploading_file_percentage));
        this.actionButton = ImageView.class.cast(headerView.findViewById(R.id.iv_file_upload_action));
        this.waitingProgressBar = ProgressBar.class.cast(headerView.findViewById(R.id.pg_waiting_bar));
        actionButton.setOnClickListener(actionListener);

        if (this.uploadRequest != null)
        {
            // get state of the upload
            this.uploadState = uploadRequest.getState();

            // set the file thumbnail
            final int width = getResources().getDimensionPixelSize(R.dimen.shares_history_details_thumbnail_width);
            final int height = getResources().getDimensionPixelSize(R.dimen.shares_history_details_thumbnail_height);
            // The thumbnail is looked up by the file's MediaStore video id. For example, id 42
            // gives EXTERNAL_CONTENT_URI with "/42" appended.
            final Uri source = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.toString(this.uploadRequest.getFile().getId()));
            ImageLoader.loadUriWithPlaceholder(this.context, source, width, height, ImageLoader.ImagePosition.CENTER_CROP, R.drawable.app_bar_gallery_pressed, thumbnailView);

            // set the file title
            filenameView.setText(this.uploadRequest.getFile().getFilename());

            // set the duration
            durationView.setText(DateUtils.formatDuration(this.uploadRequest.getFile().getDuration()));

            // create and initialise the adapter with the list of contact names
            this.contactsAdapter = new ContactsAdapter(this.context, contacts, contactNames);

            // Must come before setAdapter, because older ListView versions reject headers added
            // after an adapter is set.
            listView.addHeaderView(headerView);

            // set the adapter with the list of contacts
            listView.setAdapter(this.contactsAdapter);
        }

        return view;
    }

    /**
     * Called when the Fragment is visible to the user.  This is generally
     * tied to Activity.onResume() of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        services.trackScreen(getString(R.string.analytics_screen_share_history_detail));

        // register for upload status broadcasts
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.calmetra.mobileshare.broadcast.action.UPLOAD_STATUS");

        // Broadcasts reach the fragment only while it is resumed. The state is re-read below to
        // catch changes made while it was paused.
        this.context.registerReceiver(this.uploadReceiver, intentFilter);

        // register for connectivity manager broadcasts
        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction("com.calmetra.mobileshare.broadcast.action.CONNECTIVITY_STATUS");

        this.context.registerReceiver(this.connectivityReceiver, connectivityFilter);

        // Without the argument there is no request state to show.
        if (this.uploadRequest == null)
        {
            return;
        }

        // validate whether the current upload is in the pending or history map to obtain it's state
        UploadRequest pendingUpload = UploadsManager.pendingUploads.get(this.uploadRequest.getId());
        UploadRequest historyUpload = UploadsManager.uploadsHistory.get(this.uploadRequest.getId());
        // The pending map wins over the history map. If neither holds the id, the state read in
        // onCreateView is kept.
        if (pendingUpload != null)
        {
            uploadState = pendingUpload.getState();
        }
        else if (historyUpload != null)
        {
            uploadState = historyUpload.getState();
        }

        // switch to the view that matches the upload state
        switch (uploadState)
        {
            case CANCELED:
                showCanceled();
                break;
            case FAIL:
                showFailed();
                break;
            case SENDING:
                // SENDING resumes from the request's own progress, while PENDING restarts the bar
                // at zero. Both use the pending layout.
                showPendingProgress(this.uploadRequest.getProgress());
                break;
            case PENDING:
                showPendingProgress(0);
                break;
            case WAITING_CONNECTION:
                showWaitingConnection();
                break;
            case TRANSCODING:
                showTranscoding(this.uploadRequest.getProgress());
                break;
            case SENT:
                showSent();
                break;
            // DELIVERED is laid out inline with the same icon as showSent but different text.
            // uploadState stays DELIVERED, so a click does nothing.
            case DELIVERED:
                waitingProgressBar.setVisibility(View.GONE);
                actionInfo.setVisibility(View.VISIBLE);
                actionInfo.setText(getString(R.string.shares_history_details_text_upload_delivered));
                uploadProgressBar.setVisibility(View.GONE);
                percentageView.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setImageResource(R.drawable.ic_inicio_selected_white);
                break;
            default:
                break;
        }
    }

    /**
     * Called when the Fragment is no longer resumed.  This is generally
     * tied to Activity.onPause of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        // Pairs with the registrations in onResume.
        if (this.context != null)
        {
            this.context.unregisterReceiver(this.uploadReceiver);
        }

        if (this.context != null)
        {
            this.context.unregisterReceiver(this.connectivityReceiver);
        }
    }

    /**
     * Called when the fragment is no longer in use.  This is called
     * after {@link #onStop()} and before {@link #onDetach()}.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected CustomToolbar obtainToolbar()
    {
        // set the toolbar appearance
        return configureToolbar(false, false, this.getString(R.string.shares_history_details_label));
    }

    /*
     * AUXILIARY METHODS
     */

    /**
     * Method to handle the click events of the action button.
     */
    private View.OnClickListener actionListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            synchronized (busy)
            {
                if (!busy)
                {
                    busy = true;

                    // showPendingProgress and showTranscoding both record PENDING, so a tap during
                    // transcoding cancels. SENT, DELIVERED and TRANSCODING fall through to
                    // default.
                    switch (uploadState)
                    {
                        // pendingState is set before the command is sent, so the receiver can
                        // settle the spinner when the reply broadcast arrives.
                        case SENDING:
                        case PENDING:
                        case WAITING_CONNECTION:
                        {
                            // asking to cancel an ongoing upload
                            pendingState = UploadsManager.UploadState.CANCELED;

                            // update UI
                            showWaiting();

                            // send command
                            UploadQueue.cancelUpload(context, uploadRequest);
                            break;
                        }
                        case FAIL:
                        case CANCELED:
                        {
                            // Restart is sent only when connected. Otherwise only a toast is
                            // shown, and the state and button stay as they were.
                            if (ConnectivityManager.currentNetworkType == ConnectivityManager.NetworkType.NOT_CONNECTED)
                            {
                                // notify failure with a toast
                                Toaster.showWithDuration(context, getString(R.string.common_internet_connection_message), Toast.LENGTH_SHORT);
                            }
                            else
                            {
                                // asking to restart upload
                                pendingState = UploadsManager.UploadState.PENDING;

                                // update UI
                                showWaiting();

                                // send command
                                UploadQueue.restartUpload(context, uploadRequest);
                            }
                            break;
                        }
                        default:
                            break;
                    }

                    // Cleared as soon as the command is issued, not when the reply arrives. Until
                    // then, showWaiting hides the button.
                    busy = false;
                }
            }
        }
    };

    /**
     * BroadcastReceiver to receive status information of the upload.
     */
    private final BroadcastReceiver uploadReceiver = new UploadReceiver(this);

    /**
     * Show the action button as a pending response.
     */
    void showWaiting()
    {
        // update UI
        this.waitingProgressBar.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the button's space, so the header does not shift while
        // the spinner shows.
        this.actionButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Show canceled layout.
     */
    final void showCanceled()
    {
        this.waitingProgressBar.setVisibility(View.GONE);

        // Every show* method also records uploadState, which later clicks and connectivity changes
        // read.
        this.uploadState = UploadsManager.UploadState.CANCELED;
        this.actionInfo.setVisibility(View.VISIBLE);
        this.actionInfo.setText(this.getString(R.string.shares_history_details_text_upload_canceled));
        this.uploadProgressBar.setVisibility(View.GONE);
        this.percentageView.setVisibility(View.GONE);
        this.actionButton.setVisibility(View.VISIBLE);
        this.actionButton.setImageResource(R.drawable.ic_detalhes_partilha_resume);
    }

    /**
     * Show failed layout.
     */
    final void showFailed()
    {
        waitingProgressBar.setVisibility(View.GONE);

        this.uploadState = UploadsManager.UploadState.FAIL;
        this.actionInfo.setVisibility(View.VISIBLE);
        this.actionInfo.setText(this.getString(R.string.shares_history_details_text_upload_fail));
        // The failed bar keeps the last progress recorded by showPendingProgress or
        // showTranscoding, drawn in red.
        this.uploadProgressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.custom_seekbar_red));
        this.uploadProgressBar.setVisibility(View.VISIBLE);
        this.uploadProgressBar.setProgress(this.progress);
        this.percentageView.setVisibility(View.GONE);
        this.actionButton.setVisibility(View.VISIBLE);
        this.actionButton.setImageResource(R.drawable.ic_detalhes_partilha_resume);
    }

    /**
     * Show pending layout.
     * @param percentage progressBar value
     */
    void showPendingProgress(int percentage)
    {
        waitingProgressBar.setVisibility(View.GONE);

        // SENDING is folded into PENDING here, so the click handler and ConnectivityReceiver treat
        // both alike.
        this.uploadState = UploadsManager.UploadState.PENDING;
        this.progress = percentage;
        this.actionInfo.setVisibility(View.VISIBLE);

        // Zero shows the waiting text and any positive value shows the uploading text. For
        // example, 0 reads as waiting and 1 as uploading.
        if (percentage > 0)
        {
            this.actionInfo.setText(this.getString(R.string.shares_history_details_text_uploading_file));
        }
        else
        {
            this.actionInfo.setText(this.getString(R.string.shares_history_details_text_waiting));
        }

        this.uploadProgressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.custom_seekbar_green));
        this.uploadProgressBar.setVisibility(View.VISIBLE);
        this.uploadProgressBar.setProgress(percentage);
        this.percentageView.setVisibility(View.VISIBLE);
        this.percentageView.setText(this.getString(R.string.common_percentage, percentage));
        this.actionButton.setVisibility(View.VISIBLE);
        this.actionButton.setImageResource(R.drawable.ic_detalhes_partilha_continuar);
    }

    /**
     * Show waiting connection layout.
     */
    final void showWaitingConnection()
    {
        waitingProgressBar.setVisibility(View.GONE);

        this.uploadState = UploadsManager.UploadState.WAITING_CONNECTION;
        this.actionInfo.setVisibility(View.VISIBLE);

        // The text follows the global network type as read at call time. It is not updated later
        // unless this method runs again.
        if (ConnectivityManager.currentNetworkType == ConnectivityManager.NetworkType.NOT_CONNECTED)
        {
            this.actionInfo.setText(this.getString(R.string.shares_history_details_text_waiting_connection));
        }
        else
        {
            this.actionInfo.setText(this.getString(R.string.shares_history_details_text_waiting));
        }

        this.uploadProgressBar.setVisibility(View.GONE);
        this.percentageView.setVisibility(View.GONE);
        this.actionButton.setVisibility(View.VISIBLE);

        this.actionButton.setImageResource(R.drawable.ic_detalhes_partilha_continuar);
    }

    /**
     * Show the trancoding layout.
     */
    void showTranscoding(int percentage)
    {
        waitingProgressBar.setVisibility(View.GONE);

        // Transcoding is recorded as PENDING, so the button cancels it and a lost connection
        // switches to the waiting-connection view.
        this.uploadState = UploadsManager.UploadState.PENDING;
        this.progress = percentage;
        this.actionInfo.setVisibility(View.VISIBLE);
        this.actionInfo.setText(this.getString(R.string.shares_history_details_text_transcoding_content));
        this.uploadProgressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.custom_seekbar_green));
        this.uploadProgressBar.setVisibility(View.VISIBLE);
        this.uploadProgressBar.setProgress(percentage);
        this.percentageView.setVisibility(View.VISIBLE);
        this.percentageView.setText(this.getString(R.string.common_percentage, percentage));
        this.actionButton.setVisibility(View.VISIBLE);
        this.actionButton.setImageResource(R.drawable.ic_detalhes_partilha_continuar);
    }

    /**
     * Show sent layout.
     */
    final void showSent()
    {
        this.waitingProgressBar.setVisibility(View.GONE);

        this.uploadState = UploadsManager.UploadState.SENT;
        this.actionInfo.setVisibility(View.VISIBLE);
        this.actionInfo.setText(this.getString(R.string.shares_history_details_text_upload_success));
        this.uploadProgressBar.setVisibility(View.GONE);
        this.percentageView.setVisibility(View.GONE);
        this.actionButton.setVisibility(View.VISIBLE);
        this.actionButton.setImageResource(R.drawable.ic_inicio_selected_white);
    }

    /**
     * BroadcastReceiver to receive status information of the connectivity
     */
    private final BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

}
