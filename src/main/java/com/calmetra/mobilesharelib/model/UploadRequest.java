package com.calmetra.mobilesharelib.model;

import com.calmetra.mobilesharelib.manager.UploadsManager;
import com.calmetra.transcoding.TranscodingOptions;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * This class represents an upload request: the file to share, the contacts to share it with and its current state.
 */
public class UploadRequest implements Serializable {
    /**
     * Changing this value makes previously serialized requests fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private UUID id;
    private UploadsManager.UploadState state;
    private Calendar timestamp;
    private List<Contact> contacts;
    private MediaFile file;
    private String shareToken;
    private TranscodingOptions options;
    private int progress;

    /**
     * Leaves every field null and progress 0, so isTranscodeNecessary throws NullPointerException
     * until options exist, and no setter here provides them.
     */
    public UploadRequest() {

    }

    /**
     * Creates a pending request with a new random id and the current time as timestamp.
     */
    public UploadRequest(List<Contact> contacts, String shareToken, MediaFile file,
            TranscodingOptions options) {
        // A new random id per request, so two requests with identical contacts and file stay
        // distinct.
        this.id = UUID.randomUUID();
        // The list is stored as given, not copied, and getContacts returns this same reference.
        this.contacts = contacts;
        this.file = file;
        this.shareToken = shareToken;
        this.options = options;
        // Every new request starts pending, and the state changes only through setState.
        this.state = UploadsManager.UploadState.PENDING;
        // Taken in the default time zone and locale at construction.
        this.timestamp = Calendar.getInstance();
    }

    /**
     * @return id
     */
    public UUID getId() {
        return id;
    }

    /**
     * This list contains the contacts to whom the file should be shared
     * 
     * @return list of contacts
     */
    public List<Contact> getContacts() {
        return contacts;
    }

    /**
     * This is the file to share
     * 
     * @return the file to share
     */
    public MediaFile getFile() {
        return file;
    }

    /**
     * This is the share token of this request
     * 
     * @return shared token.
     */
    public String getShareToken() {
        return shareToken;
    }

    /**
     * Gets the current state of this request
     * 
     * @return current state
     */
    public UploadsManager.UploadState getState() {
        return state;
    }

    /**
     * Sets the current state of this request
     *
     * @param state
     *            the new state
     */
    public void setState(UploadsManager.UploadState state) {
        this.state = state;
    }

    /**
     * Gets the timestamp of this request
     *
     * @return current timestamp
     */
    public Calendar getTimestamp() {
        return timestamp;
    }

    /**
     * Sets the timestamp of this request
     *
     * @param timestamp
     *            the new timestamp
     */
    public void setTimestamp(Calendar timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Gets the progress of this request
     * 
     * @return current progress
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Sets the progress of this request
     * 
     * @param progress
     *            the new progress
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Checks if the file is to be transcoded.
     *
     * @return true if necessary to transcode, false otherwise
     */
    public boolean isTranscodeNecessary() {
        // Delegates to the options, so a request without options throws NullPointerException here.
        return this.options.isTranscodeNecessary();
    }

    /**
     * Gets the transcoding options.
     *
     * @return transcoding options
     */
    public TranscodingOptions getOptions() {
        return this.options;
    }

    @Override
    public String toString() {
        // Leaves out id, timestamp and progress.
        return String
                .format("UploadRequest [state=%s, contacts=%s, file=%s, token=%s, option=%s]",
                        state, contacts, file, shareToken, options);
    }
}
