/*
 * Serializable bean that setters fill with the fields of one media store entry. Two getters derive
 * values instead of returning a field: getDateTakenAsCalendar turns the stored epoch milliseconds
 * into a Calendar, and getAlbumUri builds the album-art content Uri from albumId. The nested
 * MediaType enum tags each file as music, picture or video.
 */
package com.calmetra.mobilesharelib.model;

import android.content.ContentUris;
import android.net.Uri;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A picture, video or music file found in the device's media store.
 */
public class MediaFile implements Serializable {

    /**
     * Serialized instances read back only into a class with this same serialVersionUID, so
     * changing it, or the fields incompatibly, makes earlier serialized data unreadable.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private String path;
    /**
     * Epoch milliseconds. It stays 0 until set, and getDateTakenAsCalendar then returns the epoch
     * itself.
     */
    private long dateTaken;
    private MediaType type;
    private String filename;
    private long size;
    private String mimeType;
    private int width;
    private int height;
    private int orientation;
    private long duration;
    private String artistName;
    private String musicName;
    /**
     * Zero or negative means no album, and getAlbumUri then returns null.
     */
    private long albumId;
    private boolean typeSupported;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * @param dateTaken milliseconds since the epoch
     */
    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public Calendar getDateTakenAsCalendar() {
        // A new Calendar in the default time zone and locale on each call, so callers may change
        // it without touching this object.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTaken);
        return calendar;
    }

    public MediaType getType() {
        return type;
    }

    public void setType(MediaType type) {
        this.type = type;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * @return the duration in milliseconds
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    /**
     * @return the media store uri of the album art, or null for a file with no album.
     */
    public Uri getAlbumUri() {
        // The id becomes the last path segment of the albumart Uri, e.g. albumId 7 appends the
        // segment 7.
        return albumId > 0 ? ContentUris.withAppendedId(
                Uri.parse("content://media/external/audio/albumart"), albumId) : null;
    }

    public boolean isTypeSupported() {
        return typeSupported;
    }

    public void setTypeSupported(boolean typeSupported) {
        this.typeSupported = typeSupported;
    }

    /**
     * The kinds of media the app shares.
     */
    public enum MediaType {
        /**
         * Declaration order fixes ordinal() and the order of values(), so reordering changes both.
         */
        MUSIC,
        PICTURE,
        VIDEO
    }
}
