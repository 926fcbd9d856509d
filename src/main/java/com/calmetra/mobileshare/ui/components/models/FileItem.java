package com.calmetra.mobileshare.ui.components.models;

import com.calmetra.mobilesharelib.model.MediaFile;

/**
 * A FileItem is a representation of a MediaFile.
 * {@hide}
 */
public final class FileItem extends GenericItem<MediaFile> {

    /**
     * Adds no state. The MediaFile and the caller's position are stored as given.
     */
    public FileItem(MediaFile data, final int position) {
        super(data, position);
    }
}
