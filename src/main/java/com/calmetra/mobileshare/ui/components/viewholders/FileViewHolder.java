/*
 * Caches the views of a file row, including the thumbnail, name, date, upload state, and an
 * in-progress text, percentage and progress bar, looking each up once by id at construction.
 */
package com.calmetra.mobileshare.ui.components.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import pt.vodafone.liveontv.R;

/**
 * A viewholder which holds file items
 */
public final class FileViewHolder extends BaseViewHolder {

    public ImageView thumbnail;
    public TextView filename;
    public TextView uploadDate;
    public TextView uploadState;
    public TextView uploadInfo, uploadPercentage;
    public ProgressBar progressBar;

    /**
     * Constructor.
     * @param itemView the inflated view.
     */
    public FileViewHolder(View itemView) {
        super(itemView);

        // Class.cast behaves like a plain cast: null from a missing id passes through, while a
        // view of another type throws ClassCastException.
        thumbnail = ImageView.class.cast(itemView.findViewById(R.id.iv_file_thumbnail));
        filename = TextView.class.cast(itemView.findViewById(R.id.tv_filename));
        uploadDate = TextView.class.cast(itemView.findViewById(R.id.tv_upload_date));
        uploadState = TextView.class.cast(itemView.findViewById(R.id.tv_upload_state));
        uploadInfo = TextView.class.cast(itemView.findViewById(R.id.tv_upload_in_progress_info));
        uploadPercentage = TextView.class.cast(itemView.findViewById(R.id.tv_upload_in_progress_percentage));
        progressBar = ProgressBar.class.cast(itemView.findViewById(R.id.tv_upload_in_progress_bar));
    }
}
