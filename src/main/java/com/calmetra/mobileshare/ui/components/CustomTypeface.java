package com.calmetra.mobileshare.ui.components;

/**
 * Custom Typeface
 * Typeface codes used by the custom_font attribute.
 */
public enum CustomTypeface {
    /**
     * Codes match the custom_font typeface attribute values. The custom views load fonts only for
     * CUSTOM and CUSTOM_EXTRA; other codes get Typeface.DEFAULT.
     */
    NORMAL(0),
    SANS(1),
    SERIF(2),
    MONOSPACE(3),
    CUSTOM(4),
    CUSTOM_EXTRA(5);

    private final int code;

    CustomTypeface (int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
