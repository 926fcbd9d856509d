package com.calmetra.mobilesharelib.model;

/**
 * Enumeration with the node types available.
 */
public enum MediaServerNodeType {
    /**
     * Node responsible for uploading files.
     */
    UPLOAD,
    /**
     * Node responsible for streaming video.
     */
    VIDEO
}
