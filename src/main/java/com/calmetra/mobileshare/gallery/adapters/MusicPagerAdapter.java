/*
 * Backs a ViewPager that shows one card per music file, with track name, artist and album cover.
 * instantiateItem inflates a page, fills it from the MediaFile at that position and adds it to the
 * container. The returned view is also the key, which isViewFromObject compares by identity and
 * destroyItem removes.
 */
package com.calmetra.mobileshare.gallery.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmetra.mobileshare.utils.ImageLoader;
import com.calmetra.mobileshare.utils.ImageLoader.ImagePosition;
import com.calmetra.mobilesharelib.model.MediaFile;

import java.util.List;

import pt.vodafone.liveontv.R;

public final class MusicPagerAdapter extends PagerAdapter {
    private List<MediaFile> mediaFiles;
    private Context context;
    private LayoutInflater inflater;

    public MusicPagerAdapter(Context context, List<MediaFile> mediaFiles) {
        this.mediaFiles = mediaFiles;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // A null list reports zero pages, which keeps instantiateItem from indexing into it.
        return this.mediaFiles == null ? 0 : this.mediaFiles.size();
    }

    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    public void destroyItem(ViewGroup viewGroup, int i, Object o) {
        // The cast requires the music item layout's root to be a RelativeLayout.
        viewGroup.removeView((RelativeLayout) o);
    }


    public Object instantiateItem(ViewGroup viewGroup, int i) {
        View itemView;
        itemView = this.inflater.inflate(R.layout.localplay_share_music_item, viewGroup, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_album_cover);
        TextView artistView = (TextView) itemView.findViewById(R.id.tv_artist_name);
        TextView trackNameView = (TextView) itemView.findViewById(R.id.tv_music_name);
        MediaFile mediaFile = this.mediaFiles.get(i);
        // A null entry still gets a page, showing the layout as inflated with no text or cover
        // set.
        if (mediaFile != null) {
            String trackName = mediaFile.getMusicName();
            trackNameView.setText(trackName);
            // The trackName variable is reused for the artist; the literal <unknown> that
            // MediaStore uses for a missing tag is shown as the localized unknown label.
            trackName = mediaFile.getArtistName();
            if (trackName == null || trackName.equals("<unknown>")) {
                trackName = this.context.getString(R.string.localplay_share_music_text_unknown);
            }
            artistView.setText(trackName);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Uri albumUri = mediaFile.getAlbumUri();
            // Cover art loads at the share thumbnail width and height with default_album as
            // placeholder; without an album URI the default drawable is set directly.
            if (albumUri != null) {
                Resources resources = this.context.getResources();
                if (resources != null) {
                    ImageLoader.loadUriWithPlaceholder(this.context, albumUri, resources.getDimensionPixelSize(R.dimen.share_music_thumbnail_width),
                            resources.getDimensionPixelSize(R.dimen.share_music_thumbnail_height), ImagePosition.CENTER_CROP, R.drawable.default_album, imageView);
                }
            } else {
                imageView.setImageResource(R.drawable.default_album);
            }
        }
        viewGroup.addView(itemView);
        return itemView;
    }
}
