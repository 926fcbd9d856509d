/*
 * Follows device rotation during sharing. When orientation is unlocked, each change in display
 * rotation is passed to the session. When it is locked, the raw sensor angle is compared with the
 * current display rotation, and the controls are hidden once as the device turns; the paused flag
 * under stateLock records that this has happened.
 */
package com.calmetra.mobileshare.ui.share;

import android.content.Context;
import android.view.OrientationEventListener;

import com.calmetra.mobileshare.media.video.ScreenOrientation;
import com.calmetra.mobileshare.utils.DisplayUtils;

final class ScreenOrientationListener extends OrientationEventListener {
    final ShareActivity activity;

    ScreenOrientationListener(final ShareActivity activity, final Context context) {
        // A rate of 3 is SensorManager.SENSOR_DELAY_NORMAL.
        super(context, 3);
        this.activity = activity;
    }

    @Override
    public final void onOrientationChanged(final int n) {
        // This comes from the display rotation, not from the sensor angle n, so it changes only
        // when the system actually rotates the screen.
        final ScreenOrientation screenOrientation = DisplayUtils.toScreenOrientation(this.activity.getWindowManager().getDefaultDisplay().getRotation());
        if (!this.activity.orientationLocked && this.activity.session != null && screenOrientation != this.activity.screenOrientation) {
            this.activity.screenOrientation = screenOrientation;
            this.activity.session.setOrientation(this.activity.screenOrientation);
        }
        else if (this.activity.orientationLocked) {
            // While rotation is locked, hide the controls once the device is turned to the opposite side
            final int abs = Math.abs(n - screenOrientation.value);
            // n is in degrees, from 0 to 359, or -1 when the device lies flat. For a landscape
            // value the hide fires while the sensor is within 45 degrees of it; for example, n 100
            // against 90 gives abs 10.
            if (screenOrientation.value == 270 || screenOrientation.value == 90) {
                if (n != -1 && abs < 45) {
                    // Checking paused under stateLock makes the hide run once per pause.
                    synchronized (this.activity.stateLock) {
                        if (!this.activity.paused) {
                            this.activity.paused = true;
                            this.activity.scheduleHide(0);
                        }
                    }
                }
                else {
                    // Any other reading, including -1, clears paused, so the next reading that
                    // qualifies hides the controls again.
                    synchronized (this.activity.stateLock) {
                        this.activity.paused = false;
                    }
                }
            }
            else if (n != -1 && abs > 135 && abs < 225) {
                // For 0 or 180 the hide fires between 135 and 225 degrees away; for example, n 190
                // against 0 gives abs 190, but n 350 against 0 gives 350 and does not fire.
                synchronized (this.activity.stateLock) {
                    if (!this.activity.paused) {
                        this.activity.paused = true;
                        this.activity.scheduleHide(0);
                    }
                }
            }
            else {
                synchronized (this.activity.stateLock) {
                    this.activity.paused = false;
                }
            }
        }
    }
}
