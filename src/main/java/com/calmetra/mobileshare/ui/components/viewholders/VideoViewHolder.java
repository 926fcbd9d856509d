/*
 * Caches a video row's thumbnail, duration text, dark background and timer icon, each found once
 * by id when the holder is constructed, for direct use when binding.
 */
package com.calmetra.mobileshare.ui.components.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pt.vodafone.liveontv.R;

/**
 * A ViewHolder which holds video items
 */
public final class VideoViewHolder extends BaseViewHolder {

    public ImageView thumbnail;
    public TextView duration;
    public ImageView blackBackground;
    public ImageView timerIcon;

    /**
     * Constructor.
     * @param itemView the inflated view.
     */
    public VideoViewHolder(View itemView) {
        super(itemView);

        // Missing ids leave fields null; mismatched widget types throw ClassCastException.
        thumbnail = (ImageView) itemView.findViewById(R.id.iv_video_thumbnail);
        duration = (TextView) itemView.findViewById(R.id.tv_video_duration);
        blackBackground = (ImageView) itemView.findViewById(R.id.v_black_bg);
        timerIcon = (ImageView) itemView.findViewById(R.id.iv_timer_ic);
    }
}
