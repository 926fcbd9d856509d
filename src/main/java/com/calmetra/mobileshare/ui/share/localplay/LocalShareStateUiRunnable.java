/*
 * Runnable posted to the UI thread by the state listener to show the manual pairing dialog on the
 * listener's activity.
 */
package com.calmetra.mobileshare.ui.share.localplay;

final class LocalShareStateUiRunnable implements Runnable
{
    final LocalShareStateListener owner;

    LocalShareStateUiRunnable(final LocalShareStateListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.activity.showManualPairDialog();
    }
}
