package com.calmetra.mobilesharelib.model;

import java.io.Serializable;

/**
 * Represents an item to be shown on the help option of the application.
 */
public class HelpItem implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Type of help item to be shown.
     */
    private HelpType type;
    /**
     * Text of the help item.
     */
    private String text;

    /**
     * Constructor.
     */
    public HelpItem() {

    }

    /**
     * Constructor.
     *
     * @param type type of help item.
     * @param text the help item text.
     */
    public HelpItem(HelpType type, String text) {
        // type may be null here, unlike the result of HelpType.getType.
        this.type = type;
        this.text = text;
    }

    /**
     * Get the type of the help item.
     *
     * @return the type of help item.
     */
    public HelpType getType() {
        return type;
    }

    /**
     * Set the type of the help item.
     *
     * @param type the type of help to be shown.
     */
    public void setType(HelpType type) {
        this.type = type;
    }

    /**
     * Get the text of the help item.
     *
     * @return the text message of the help item.
     */
    public String getText() {
        return text;
    }

    /**
     * Set the text of the help item.
     *
     * @param text the text to be shown on the help item.
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return String.format("HelpItem [type=%s, text=%s]", type, text);
    }

    /**
     * Enumeration for the help types available.
     */
    public enum HelpType {
        /**
         * A question.
         */
        QUESTION,
        /**
         * A response.
         */
        RESPONSE;

        /**
         * Case-insensitive. Null or any text other than "question" maps to RESPONSE, e.g.
         * "Question" gives QUESTION and "answer" gives RESPONSE. Never returns null.
         */
        public static HelpType getType(String type) {
            if (type != null) {
                if (type.toUpperCase().compareTo(QUESTION.toString()) == 0) {
                    return QUESTION;
                } else if (type.toUpperCase().compareTo(RESPONSE.toString()) == 0) {
                    return RESPONSE;
                }
            }

            return RESPONSE;
        }
    }

}
