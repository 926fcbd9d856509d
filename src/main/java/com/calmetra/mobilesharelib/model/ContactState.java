package com.calmetra.mobilesharelib.model;

import java.io.Serializable;

/**
 * Model that contains the information of a contact and its state.
 */
public class ContactState implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Contact account.
     */
    private String contact;

    /**
     * Contact state.
     */
    private ContactState.State state;

    /**
     * Constructor.
     */
    public ContactState() {
    }

    /**
     * Constructor.
     *
     * @param contact the contact account.
     * @param state the contact state.
     */
    public ContactState(String contact, String state) {
        this.contact = contact;
        // Text state is parsed case-insensitively; null or unknown text becomes DISCONNECTED.
        this.state = ContactState.State.compare(state);
    }

    /**
     * Get the contact account.
     *
     * @return the contact account.
     */
    public String getContact() {
        return contact;
    }

    /**
     * Set the contact account.
     *
     * @param contact the contact account.
     */
    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * Get the contact state.
     *
     * @return the contact state.
     */
    public ContactState.State getState() {
        return state;
    }

    /**
     * Set the contact state.
     *
     * @param state the contact state.
     */
    public void setState(ContactState.State state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return String.format("ContactState [contact=%s, state=%s]", contact, state);
    }

    /**
     * Enumeration with the contact state options available.
     */
    public enum State {
        /**
         * Contact channel in connected mode.
         */
        CONNECTED,
        /**
         * Contact channel in disconnected mode.
         */
        DISCONNECTED,
        /**
         * Contact rejected the channel.
         */
        REJECTED,
        /**
         * Contact blacklist the channel.
         */
        BLACKLISTED;

        /**
         * Maps text to a state, e.g. "connected" gives CONNECTED, while "foo" or null gives
         * DISCONNECTED. Never returns null.
         */
        public static ContactState.State compare(String value) {
            if (value != null) {
                try {
                    // Upper-cased so input case does not matter. valueOf throws on unknown names,
                    // which is caught below.
                    return ContactState.State.valueOf(value.toUpperCase());
                } catch (Exception e) {
                    // unknown state, falls back to disconnected
                }
            }

            return ContactState.State.DISCONNECTED;
        }
    }
}
