/*
 * Maps the integer style codes of the custom_font attribute to named text styles for the custom
 * text views.
 */
package com.calmetra.mobileshare.ui.components;

/**
 * Custom Text Style object
 * Text styles and the codes they are mapped from.
 */
public enum CustomTextStyle {

    NORMAL(0),
    BOLD(1),
    ITALIC(2),
    LIGHT(3),
    SEMIBOLD(4);

    CustomTextStyle(int code) {
        this.code = code;
    }

    public final int code;

    /**
     * Any code outside 0–4, such as -1 or 7, returns NORMAL instead of failing, so callers never
     * receive null.
     */
    public static CustomTextStyle getCode(int code) {
        switch (code) {
            case 0:
            default:
                return CustomTextStyle.NORMAL;
            case 1:
                return CustomTextStyle.BOLD;
            case 2:
                return CustomTextStyle.ITALIC;
            case 3:
                return CustomTextStyle.LIGHT;
            case 4:
                return CustomTextStyle.SEMIBOLD;
        }
    }
}
