package com.calmetra.mobilesharelib.manager;

/**
 * Settings of the share screens: the most contacts one share may go to, and the help group the
 * help screen opens on.
 */
public final class ShareSettings {

    public static int getMaxContacts() {
        return ServiceConfig.getMaxShareContacts();
    }

    /**
     * Points the help screen back at the contacts share group.
     */
    public static void reset() {
        ServiceConfig.ensureServiceProperties();
        ServiceConfig.setHelpSection(ServiceConfig.serviceProperties, "help.opengroup.position.contacts.share");
    }
}
