/*
 * Forwards ViewPager events to the owning LocalShareActivity, re-arming its timeoutRunnable with
 * the subclass's getPageDelay on each page selection and restarting the page timer.
 */
package com.calmetra.mobileshare.ui.share.localplay;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {

    final LocalShareActivity activity;

    PageChangeListener(final LocalShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    /**
     * Reposts the timeout runnable with the page delay and restarts the page timer.
     */
    @Override
    public final void onPageSelected(final int position) {
        // The runnable is null after onDestroy or finishSharing, so nothing is reposted then.
        if (activity.timeoutRunnable != null) {
            // Removing before posting leaves one pending run, so quick swipes with a 500 ms delay
            // fire once, 500 ms after the last selection.
            activity.removeFromHandler(activity.timeoutRunnable);
            activity.postOnHandlerDelayed(activity.timeoutRunnable, activity.getPageDelay());
        }
        activity.restartTimer();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Every scroll-state change, idle included, reaches onPageScrollStart.
        activity.onPageScrollStart();
    }
}
