/*
 * Routes taps on the local share screen to the activity: the close icon ends sharing and the
 * play/pause icon toggles playback.
 */
package com.calmetra.mobileshare.ui.share.localplay;

import android.view.View;

import pt.vodafone.liveontv.R;

final class LocalShareClickListener implements View.OnClickListener
{
    final LocalShareActivity activity;

    LocalShareClickListener(LocalShareActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // Views with any other id are ignored.
        switch (v.getId()) {
            case R.id.iv_close_share:
                activity.finishSharing();
                break;
            case R.id.iv_play_pause_action:
                activity.togglePlayback();
                break;
        }
    }
}
