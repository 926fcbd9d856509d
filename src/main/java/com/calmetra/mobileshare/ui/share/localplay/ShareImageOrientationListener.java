/*
 * Watches orientation sensor events for the image share activity, acting only when the display
 * rotation maps to a ScreenOrientation other than the stored one.
 */
package com.calmetra.mobileshare.ui.share.localplay;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.calmetra.mobileshare.media.video.ScreenOrientation;
import com.calmetra.mobileshare.utils.DisplayUtils;

/**
 * Orientation change listener.
 */
final class ShareImageOrientationListener extends OrientationEventListener
{
    final ShareImageActivity activity;

    ShareImageOrientationListener(final ShareImageActivity activity, final Context context)
    {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onOrientationChanged(int orientation)
    {
        // The sensor angle passed in is not used; the display's rotation decides the orientation,
        // so many sensor events cause no change.
        final ScreenOrientation newOrientation = DisplayUtils.toScreenOrientation(activity.getWindowManager()
                .getDefaultDisplay().getRotation());
        if (activity.orientation != newOrientation) {
            if (activity.playing) {
                activity.removeFromHandler(activity.autoAdvanceRunnable);
                // Removing before reposting means the next page flips 7000 ms after the rotation
                // rather than on the old schedule.
                activity.postOnHandlerDelayed(activity.autoAdvanceRunnable, 7000);
            }
            if (activity.pager != null) {
                int page = activity.pager.getCurrentItem();
                activity.pager.setCurrentItem(page);
            }
            activity.orientation = newOrientation;
        }
    }
}
