/*
 * Advances the image share pager by one page, wrapping round to the first.
 */
package com.calmetra.mobileshare.ui.share.localplay;

final class ShareImageNextPageRunnable implements Runnable
{
    final ShareImageActivity activity;

    ShareImageNextPageRunnable(final ShareImageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if (activity.pager != null) {
            int nextPage = activity.pager.getCurrentItem() + 1;
            // Example: with 3 files and page 2 shown, nextPage is 3, which is not below 3, so it
            // becomes 0.
            if (nextPage >= activity.files.size()) {
                nextPage = 0;
            }
            activity.pager.setCurrentItem(nextPage);
        }
    }
}
