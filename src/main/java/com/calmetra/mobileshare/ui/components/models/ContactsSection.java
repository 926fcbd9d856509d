package com.calmetra.mobileshare.ui.components.models;

/**
 * Enum representing the possible contacts sections
 */
public enum ContactsSection {
    /**
     * Constant order fixes ordinal() and the order of values(), so reordering changes both.
     */
    BOXES,
    ACCOUNTS,
    RECENT,
    CONTACTS
}
