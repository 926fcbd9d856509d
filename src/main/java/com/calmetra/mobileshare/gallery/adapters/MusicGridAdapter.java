/*
 * Shows music files in a sectioned RecyclerView grid, with one header row per artist initial
 * followed by that initial's tracks. buildSections turns the source list into the inherited items
 * list of GenericItem headers and FileItem rows, then notifies the adapter. createHolder, reached
 * through onCreateViewHolder, inflates a header or a track layout by view type. bindItem fills a
 * track row from its MediaFile, reading the inherited selection and context.
 */
package com.calmetra.mobileshare.gallery.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calmetra.mobileshare.gallery.MediaTypeGalleryAdapter;
import com.calmetra.mobileshare.gallery.OnMediaClickListener;
import com.calmetra.mobileshare.ui.components.viewholders.BaseViewHolder;
import com.calmetra.mobileshare.ui.components.viewholders.HeaderViewHolder;
import com.calmetra.mobileshare.ui.components.viewholders.MusicViewHolder;
import com.calmetra.mobileshare.ui.components.models.FileItem;
import com.calmetra.mobileshare.ui.components.models.GenericItem;
import com.calmetra.mobileshare.utils.ImageLoader;
import com.calmetra.mobilesharelib.model.MediaFile;

import java.util.ArrayList;
import java.util.List;

import pt.vodafone.liveontv.R;

public final class MusicGridAdapter extends MediaTypeGalleryAdapter {

    public MusicGridAdapter(final Context context, final List<MediaFile> mediaFiles,
                            final int numColumns, final OnMediaClickListener onMediaClickListener) {
        super(context, mediaFiles, numColumns, onMediaClickListener);
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            // header row
            case 0:
                view = inflater.inflate(R.layout.contacts_list_header, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            default:
                view = inflater.inflate(R.layout.localplay_gallery_music_list_item, parent, false);
                viewHolder = new MusicViewHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void bindItem(BaseViewHolder holder, FileItem fileItem) {
        // A null item, or a holder that is not a MusicViewHolder such as a HeaderViewHolder, is
        // left as it is.
        if (fileItem == null || !(holder instanceof MusicViewHolder))
            return;

        MusicViewHolder mvh = (MusicViewHolder) holder;
        final MediaFile data = fileItem.data;

        // Selection is looked up by the MediaFile itself, so it follows MediaFile's equality; the
        // activated state and the check mark both come from it.
        final boolean isItemSelected = selection.contains(data);
        mvh.itemView.setActivated(isItemSelected);
        mvh.selectedImage.setVisibility(isItemSelected ? View.VISIBLE : View.GONE);

        // The default album drawable is set first so a recycled row does not keep the previous
        // track's cover while its own art loads or when it has none.
        mvh.albumPoster.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mvh.albumPoster.setImageResource(R.drawable.default_album);

        // set music name
        mvh.musicName.setText(data.getMusicName());

        // set artist name
        String name = data.getArtistName();
        // MediaStore reports a missing artist tag as the literal string <unknown>, which is shown
        // as the localized unknown label instead.
        if (name == null || name.equals("<unknown>")) {
            name = context.getString(R.string.localplay_share_music_text_unknown);
        }
        mvh.artist.setText(name);

        // Unsupported files get a red tint on the overlay and grey text whatever the selection;
        // supported files hide the overlay and pick text colors by selection.
        if (!data.isTypeSupported()) {
            //if the file is not supported the item will appear in red
            mvh.blackBackground.setVisibility(View.VISIBLE);
            mvh.blackBackground.setColorFilter(
                    ContextCompat.getColor(context, R.color._red_70_percentage_alpha),
                    PorterDuff.Mode.SRC_ATOP);
            mvh.musicName.setTextColor(ContextCompat.getColor(context,
                    R.color._grey));
            mvh.artist.setTextColor(ContextCompat.getColor(context,
                    R.color._grey));
        } else {
            //if it is supported hide the overlay
            mvh.blackBackground.setVisibility(View.GONE);
            if (isItemSelected) {
                mvh.musicName.setTextColor(ContextCompat.getColor(context,
                        R.color._localplay_item_text_color_selected));
                mvh.artist.setTextColor(ContextCompat.getColor(context,
                        R.color._localplay_item_text_color_selected));
            } else {
                mvh.musicName.setTextColor(ContextCompat.getColor(context,
                        R.color._localplay_item_text_color));
                mvh.artist.setTextColor(ContextCompat.getColor(context,
                        R.color._localplay_item_text_secondary_color));
            }
        }
        mvh.albumPoster.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Uri uri = data.getAlbumUri();
        // Album art is requested as a square at the music thumbnail size from dimens; with no
        // album URI the default drawable stays.
        if (uri != null) {
            Resources res = context.getResources();
            if (res != null) {
                ImageLoader.loadUri(context, uri, res.getDimensionPixelSize(R.dimen.gallery_music_thumbnail_size), res.getDimensionPixelSize(R.dimen.gallery_music_thumbnail_size), ImageLoader.ImagePosition.CENTER_CROP, mvh.albumPoster);
            }
        } else {
            mvh.albumPoster.setImageResource(R.drawable.default_album);
        }
    }

    @Override
    public void buildSections(List<MediaFile> source) {
        if (source == null) {
            //Use an empty list if source is null.
            source = new ArrayList<>();
        }

        /*
            Just proceed if source is not empty == has files
            or MediaTypeGalleryAdapter.items is not empty == has data on it
         */
        if (!source.isEmpty() || !items.isEmpty()) {
            // Reached when there are files to show or old rows to drop: an empty source with
            // existing items clears them and still notifies, while an empty source with no items
            // does nothing, not even notify.
            items.clear();
            if (!source.isEmpty()) {
                String lastInitial = "";

                int sectionPosition = 0;

                // itera todos os 'MediaFile's
                for (int i = 0; i < source.size(); i++) {
                    MediaFile data = source.get(i);
                    String name = data.getArtistName();

                    // Files with a null or empty artist name get no row at all, so they are left
                    // out of the grid rather than grouped under a header.
                    if (!TextUtils.isEmpty(name)) {
                        // obtém a primeira letra
                        String initial = name.substring(0, 1).toUpperCase();
                        // Any first character that is not a letter, digits included, goes under
                        // the shared numbers header; letters are upper-cased so a and A share one
                        // section.
                        if (Character.isDigit(initial.charAt(0)) || !Character.isLetter(initial.charAt(0))) {
                            // aplica o header dos números
                            initial = context.getString(R.string.contacts_list_label_numbers_header);
                        }

                        if (!initial.equals(lastInitial)) {
                            // sectionPosition is the header's adapter position: the number of rows
                            // already added. Example: A1, A2, B1 gives header A at 0, A1 at 1, A2
                            // at 2 and header B at 3. Every FileItem records the position
                            // of its own header.
                            sectionPosition = items.size();
                            // aplica o header
                            items.add(new GenericItem(initial, sectionPosition));
                            // A header is added only when the initial differs from the previous
                            // kept file, so the source must already be ordered by artist to get
                            // one section per letter; artists Abba, Beck, Adele give headers A, B
                            // and a second A.
                            lastInitial = initial;
                        }
                        items.add(new FileItem(data, sectionPosition));
                    }
                }
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createHolder, so the choice between header and music layout lives in one
        // place.
        return createHolder(parent, viewType);
    }
}
