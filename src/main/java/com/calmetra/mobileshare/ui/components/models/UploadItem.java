package com.calmetra.mobileshare.ui.components.models;

import com.calmetra.mobilesharelib.model.UploadRequest;

/**
 * UploadItem wraps the UploadRequest of an upload.
 * {@hide}
 */
public final class UploadItem extends GenericItem<UploadRequest> {

    public UploadItem(UploadRequest data) {
        // The position is always 0. The UploadRequest is stored as given.
        super(data, 0);
    }
}
