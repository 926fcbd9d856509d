/*
 * Serializable bean for one terms-and-conditions text, filled through setters and read through
 * getters.
 */
package com.calmetra.mobilesharelib.model;

import java.io.Serializable;

/**
 * Terms and conditions of use: their version, title and (html) description.
 */
public class TermsAndConditions implements Serializable {

    private static final long serialVersionUID = 1L;

    private int version;
    private String title;
    private String description;

    public int getVersion() {
        return version;
    }

    /**
     * Takes an Integer but stores an int, so a null argument throws NullPointerException on
     * unboxing.
     */
    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
