/*
 * Caches the album art, title, artist, dark background and selection-marker views of a music row,
 * found once by id when the holder is built.
 */
package com.calmetra.mobileshare.ui.components.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pt.vodafone.liveontv.R;

/**
 * A ViewHolder which holds music items
 */
public final class MusicViewHolder extends BaseViewHolder {

    public ImageView albumPoster;
    public TextView musicName;
    public TextView artist;
    public ImageView blackBackground;
    public ImageView selectedImage;

    /**
     * Constructor.
     * @param itemView the inflated view.
     */
    public MusicViewHolder(View itemView) {
        super(itemView);

        // Widget types must match the layout, or these casts throw at construction.
        albumPoster = (ImageView) itemView.findViewById(R.id.iv_album_poster);
        musicName = (TextView) itemView.findViewById(R.id.tv_music_name);
        artist = (TextView) itemView.findViewById(R.id.tv_music_artist);
        blackBackground = (ImageView) itemView.findViewById(R.id.v_black_bg);
        selectedImage = (ImageView) itemView.findViewById(R.id.iv_selected_img);
    }
}
