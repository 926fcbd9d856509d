/*
 * Screen orientations, each holding a rotation in degrees used in modulo-360 arithmetic.
 */
package com.calmetra.mobileshare.media.video;

public enum ScreenOrientation {
    PORTRAIT(0),
    LANDSCAPE(90),
    PORTRAIT_REVERSE(180),
    LANDSCAPE_REVERSE(270);

    public final int value;

    ScreenOrientation(int value) {
        this.value = value;
    }
}
