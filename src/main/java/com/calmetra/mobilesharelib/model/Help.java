package com.calmetra.mobilesharelib.model;

import java.io.Serializable;
import java.util.List;

/**
 * Contains the information of the application help.
 */
public class Help implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Title to take for the help option.
     */
    private String header;

    /**
     * List of items to be shown on the help option of the application.
     */
    private List<HelpGroupItem> groupItems;

    /**
     * Constructor.
     */
    public Help() {

    }

    /**
     * Constructor.
     *
     * @param header the title of the help information.
     * @param groups list of items to be shown.
     */
    public Help(String header, List<HelpGroupItem> groups) {
        this.header = header;
        // Keeps the given list itself, so later changes to it show here. A null list stays null.
        this.groupItems = groups;
    }

    /**
     * Get the title to take for the help option.
     *
     * @return the title.
     */
    public String getHeader() {
        return header;
    }

    /**
     * Set the title to take for the help option.
     *
     * @param header the title to be set.
     */
    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Get the list of items to be shown on the help option of the application.
     *
     * @return the list of items.
     */
    public List<HelpGroupItem> getGroupItems() {
        // The stored list, which may be null.
        return groupItems;
    }

    /**
     * Set the list of items to be shown on the help option of the application.
     *
     * @param groups the list of items.
     */
    public void setGroupItems(List<HelpGroupItem> groups) {
        this.groupItems = groups;
    }

    @Override
    public String toString() {
        return String.format("Help [header=%s, groupItems=%s]", header, groupItems);
    }
}
