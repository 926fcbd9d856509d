/*
 * Turns upload service callbacks into view changes on the owning fragment, reading and writing its
 * package-private fields directly. Each callback first checks whether the event's share token
 * belongs to the fragment's request. If it does, the matching show method redraws the header and
 * also records the new uploadState that the fragment's click handler switches on. If it does not,
 * the event instead ends the wait started by a button tap: pendingState (CANCELED after a cancel
 * tap, PENDING after a restart tap) chooses the layout, then pendingState is cleared and the
 * button comes back in place of the spinner.
 */
package com.calmetra.mobileshare.ui.history;

import android.view.View;

import com.calmetra.mobileshare.receivers.AbstractUploadServiceReceiver;
import com.calmetra.mobilesharelib.manager.UploadsManager;

final class UploadReceiver extends AbstractUploadServiceReceiver
{
    final ShareHistoryDetailsFragment fragment;

    UploadReceiver( ShareHistoryDetailsFragment fragment )
    {
        this.fragment = fragment;
    }

    /**
     * Method to receive updates on the status of the upload.
     * @param shareToken {@link UploadRequest} token.
     * @param uploadState shareToken state.
     * @param value percentage.
     */
    @Override
    public void onUploadStatus(String shareToken, UploadsManager.UploadState uploadState, int value)
    {
        // Progress must stay within 0..100. A value of 100 is shown, but 101 or more sends even
        // this request's event to the else branch.
        if (this.fragment.uploadRequest != null && this.fragment.uploadRequest.getShareToken().equals(shareToken) && value < 101)
        {
            switch (uploadState)
            {
                case CANCELED:
                {
                    this.fragment.showCanceled();
                    break;
                }
                // showPendingProgress stores PENDING as the state, so a SENDING upload can still
                // be cancelled by the click handler. For example, SENDING at 40 shows the
                // uploading text with the bar at 40, while PENDING at 0 shows the waiting text.
                case SENDING: // this is special case, a pending upload can have both PENDING or SENDING
                case PENDING:
                {
                    this.fragment.showPendingProgress(value);
                    break;
                }
                case WAITING_CONNECTION:
                {
                    this.fragment.showWaitingConnection();
                    break;
                }
                case TRANSCODING:
                {
                    // showTranscoding also stores PENDING, so a cancel tap is accepted during
                    // transcoding.
                    this.fragment.showTranscoding(value);
                    break;
                }
                // Other states, such as SENT or FAIL, change nothing here; success and failure
                // reach the fragment through onUploadSent and onUploadFailed.
                default:
                {
                    break;
                }
            }
        }
        else
        {
            // For example, after a cancel tap pendingState is CANCELED, so the next event for
            // another token shows the canceled layout.
            if (this.fragment.pendingState != null)
            {
                switch (this.fragment.pendingState)
                {
                    case PENDING:
                    case SENDING:
                    {
                        this.fragment.showPendingProgress(0);
                        break;
                    }
                    case FAIL:
                    case CANCELED:
                    {
                        this.fragment.showCanceled();
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }
            }

            // Cleared in every case, so later unrelated events only restore the button.
            this.fragment.pendingState = null;

            // update button layout
            this.fragment.waitingProgressBar.setVisibility(View.GONE);
            // Reverses showWaiting. The show methods hide the spinner but never reveal it, and
            // this branch can run without calling any of them.
            this.fragment.actionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Method to receive failures on the status of the upload.
     * @param shareToken {@link UploadRequest} token.
     * @param t {@link Exception}.
     */
    @Override
    public void onUploadFailed(String shareToken, Exception t)
    {
        // Unlike onUploadStatus, there is no progress check here.
        if (this.fragment.uploadRequest != null && this.fragment.uploadRequest.getShareToken().equals(shareToken))
        {
            // Draws the bar in red at the last progress value stored by a pending or transcoding
            // update.
            this.fragment.showFailed();
        }
        else
        {
            // Resolves a pending button tap in the same way as onUploadStatus.
            if (this.fragment.pendingState != null)
            {
                switch (this.fragment.pendingState)
                {
                    case PENDING:
                    case SENDING:
                    {
                        this.fragment.showPendingProgress(0);
                        break;
                    }
                    case FAIL:
                    case CANCELED:
                    {
                        this.fragment.showCanceled();
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }
            }

            this.fragment.pendingState = null;

            // update button layout
            this.fragment.waitingProgressBar.setVisibility(View.GONE);
            this.fragment.actionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Method to receive successful uploads.
     * @param shareToken {@link UploadRequest} token.
     */
    @Override
    public void onUploadSent(String shareToken)
    {
        if (this.fragment.uploadRequest != null && this.fragment.uploadRequest.getShareToken().equals(shareToken))
        {
            // Stores SENT as the state, and the click handler ignores that state, so the button
            // then has no effect.
            this.fragment.showSent();
        }
        else
        {
            if (this.fragment.pendingState != null)
            {
                switch (this.fragment.pendingState)
                {
                    case PENDING:
                    case SENDING:
                    {
                        this.fragment.showPendingProgress(0);
                        break;
                    }
                    case FAIL:
                    case CANCELED:
                    {
                        this.fragment.showCanceled();
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }
            }

            this.fragment.pendingState = null;

            // update button layout
            this.fragment.waitingProgressBar.setVisibility(View.GONE);
            this.fragment.actionButton.setVisibility(View.VISIBLE);
        }
    }

}
