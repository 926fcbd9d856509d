/*
 * Runnable posted to the UI thread by the local play listener to call startSharing(true) on the
 * listener's activity.
 */
package com.calmetra.mobileshare.ui.share.localplay;

final class ShareImageStartRunnable implements Runnable
{
    final ShareImageLocalPlayListener owner;

    ShareImageStartRunnable(final ShareImageLocalPlayListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.activity.startSharing(true);
    }
}
