package com.calmetra.mobileshare.ui.history;

import com.calmetra.mobilesharelib.manager.UploadsManager;
import com.calmetra.mobilesharelib.manager.connectivity.AbstractConnectivityServiceReceiver;
import com.calmetra.mobilesharelib.manager.connectivity.ConnectivityManager;

final class ConnectivityReceiver extends AbstractConnectivityServiceReceiver
{
    final ShareHistoryDetailsFragment fragment;

    ConnectivityReceiver( ShareHistoryDetailsFragment fragment )
    {
        this.fragment = fragment;
    }

    /**
     * Method to receive connectivity changes.
     * @param option connectivity flag received with the change.
     * @param connectionType {@link ConnectivityManager.NetworkType} that represents the connection.
     */
    @Override
    public void onConnectivityChanged(boolean option, ConnectivityManager.NetworkType connectionType)
    {
        // Only loss of connectivity is handled. On reconnect the view stays until the next upload
        // broadcast or onResume.
        switch (connectionType)
        {
            case NOT_CONNECTED:
            {
                // in case we loose connectivity we need to see if there are any uploads that need to indicate the waiting connection view
                if (this.fragment.uploadState == UploadsManager.UploadState.PENDING ||
                        this.fragment.uploadState == UploadsManager.UploadState.SENDING ||
                        this.fragment.uploadState == UploadsManager.UploadState.WAITING_CONNECTION)
                {
                    // SENDING can still be present here, because onResume copies the state
                    // straight from the uploads maps.
                    this.fragment.showWaitingConnection();
                }
                break;
            }
            default:
                break;
        }
    }

}
