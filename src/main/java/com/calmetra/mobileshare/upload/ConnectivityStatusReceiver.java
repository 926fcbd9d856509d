/*
 * Passes connectivity events to the upload queue: each report of a connection resumes the pending
 * uploads of the UploadService given at construction.
 */
package com.calmetra.mobileshare.upload;

import com.calmetra.mobilesharelib.manager.connectivity.AbstractConnectivityServiceReceiver;
import com.calmetra.mobilesharelib.manager.connectivity.ConnectivityManager.NetworkType;

/**
 * Resumes the uploads waiting for a connection when the device is back online.
 */
final class ConnectivityStatusReceiver extends AbstractConnectivityServiceReceiver {
    private final UploadService service;

    ConnectivityStatusReceiver(UploadService service) {
        this.service = service;
    }

    @Override
    public void onConnectivityChanged(boolean connected, NetworkType type) {
        // Disconnect reports and the network type are ignored.
        if (connected) {
            UploadQueue.resumePendingUploads(service);
        }
    }
}
