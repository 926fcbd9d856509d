/*
 * Runnable that calls the local share activity's requestPlay each time it runs, so a play request
 * can be scheduled or repeated.
 */
package com.calmetra.mobileshare.ui.share.localplay;

final class LocalShareRefreshRunnable implements Runnable
{
    final LocalShareActivity activity;

    LocalShareRefreshRunnable(final LocalShareActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.requestPlay();
    }
}
