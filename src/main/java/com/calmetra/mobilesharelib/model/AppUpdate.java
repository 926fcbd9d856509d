package com.calmetra.mobilesharelib.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Contains the information of an application update notification to be presented to the user.
 */
public class AppUpdate implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Enumeration for the application update types available.
     */
    public enum UpdateType {
        /**
         * Update required.
         */
        FORCE,
        /**
         * Update optional.
         */
        OPTIONAL,
        /**
         * No update.
         */
        NONE
    }

    /**
     * Type of the application update.
     */
    private UpdateType type = UpdateType.NONE;

    /**
     * Message of the application update.
     */
    private String message;

    /**
     * Link to the application update store.
     */
    private String link;

    /**
     * Creation time in milliseconds since the epoch, set by both constructors. setTimestamp can
     * overwrite it.
     */
    private long timestamp;

    /**
     * Constructor.
     */
    public AppUpdate() {
        timestamp = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Constructor.
     *
     * @param type the update type.
     * @param message the update message.
     * @param link the link to the application update store.
     */
    public AppUpdate(UpdateType type, String message, String link) {
        this.type = type;
        this.message = message;
        this.link = link;
        timestamp = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Get the type of the application update.
     *
     * @return the update type.
     */
    public UpdateType getType() {
        return type;
    }

    /**
     * Set the type of the application update.
     *
     * @param type the update type.
     */
    public void setType(UpdateType type) {
        this.type = type;
    }

    /**
     * Set the type of the application update.
     *
     * @param type the update type.
     */
    public void setType(String type) {
        // Case-insensitive match on FORCE or OPTIONAL. Null, empty or any other text becomes NONE,
        // e.g. "force" gives FORCE and "later" gives NONE.
        if (!TextUtils.isEmpty(type)) {
            if (type.toUpperCase().equals(UpdateType.FORCE.name())) {
                this.type = UpdateType.FORCE;
            } else if (type.toUpperCase().equals(UpdateType.OPTIONAL.name())) {
                this.type = UpdateType.OPTIONAL;
            } else {
                this.type = UpdateType.NONE;
            }
        } else {
            this.type = UpdateType.NONE;
        }
    }

    /**
     * Get the message of the application update.
     *
     * @return the update message.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Set the message of the application update.
     *
     * @param message the update message.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Get the link to the application update store.
     *
     * @return the update store link.
     */
    public String getLink() {
        return link;
    }

    /**
     * Set the link to the application update store.
     *
     * @param link the update store link.
     */
    public void setLink(String link) {
        this.link = link;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * FORCE and OPTIONAL both need an update. type must be non-null here, since a switch on null
     * throws.
     */
    public boolean needsUpdate() {
        switch (type) {
            case FORCE:
            case OPTIONAL:
                return true;
            case NONE:
            default:
                return false;
        }
    }

    @Override
    public String toString() {
        // The timestamp is not included.
        return String.format("AppUpdate [type=%s, message=%s, link=%s]", type, message, link);
    }
}
