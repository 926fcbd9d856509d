package com.calmetra.mobileshare.ui.components.models;

import com.calmetra.mobilesharelib.model.MediaFile;
import com.calmetra.mobilesharelib.model.MediaFile.MediaType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents the data that we can get from sharing an external content, making it easier to pass around the app
 */
public class ContextualShareInfo implements Serializable {

    /**
     * The media files to be shared
     */
    public List<MediaFile> mediaFiles = new ArrayList<>();

    /**
     * The type of media in media files
     */
    public MediaType mediaType;

    /**
     * Copies the caller's elements into this object's own list, so later changes to that list do
     * not show here. A null list gives an empty one. The MediaFile objects themselves are shared,
     * not copied.
     */
    public ContextualShareInfo(List<MediaFile> mediaFiles, MediaType mediaType) {
        if (mediaFiles != null) {
            for (MediaFile src : mediaFiles) {
                this.mediaFiles.add(src);
            }
        }

        // Serializing this object also requires its MediaFile elements and the media type to be
        // serializable.
        this.mediaType = mediaType;
    }

    @Override
    public String toString() {
        return "ContextualShareInfo{" +
                "mediaFiles=" + mediaFiles +
                ", mediaType=" + mediaType +
                '}';
    }
}
