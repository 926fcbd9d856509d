/*
 * Splits a list of UploadRequest objects into an in-progress section and a finished section, each
 * led by a text header, and shows them in a RecyclerView laid out in grid sections by SuperSLIM's
 * GridSLM. updateItems rebuilds both lists and refreshes the view. Every other method indexes the
 * concatenation of inProgress followed by shares, so positions agree only while both lists are
 * read in that order. onBindViewHolder sets each row's section layout, fills headers with their
 * title and file rows with name, date, state and thumbnail. It also attaches an ItemClickListener
 * that passes the request to the OnUploadSelectedListener.
 */
package com.calmetra.mobileshare.contacts.history;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.GridSLM.LayoutParams;
import com.calmetra.mobileshare.ui.components.viewholders.BaseViewHolder;
import com.calmetra.mobileshare.ui.components.viewholders.FileViewHolder;
import com.calmetra.mobileshare.ui.components.viewholders.HeaderViewHolder;
import com.calmetra.mobileshare.ui.components.models.GenericItem;
import com.calmetra.mobileshare.ui.components.models.UploadItem;
import com.calmetra.mobileshare.utils.DateUtils;
import com.calmetra.mobileshare.utils.ImageLoader;
import com.calmetra.mobileshare.utils.ImageLoader.ImagePosition;
import com.calmetra.mobilesharelib.manager.connectivity.ConnectivityManager;
import com.calmetra.mobilesharelib.manager.connectivity.ConnectivityManager.NetworkType;
import com.calmetra.mobilesharelib.model.MediaFile;
import com.calmetra.mobilesharelib.model.UploadRequest;

import java.util.ArrayList;
import java.util.List;

import pt.vodafone.liveontv.R;

/**
 * Adapter for the shares history list.
 */
public final class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * View types returned by getItemViewType and switched on in onCreateViewHolder; any item that
	 * is not an UploadItem is a header.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	/* Listener to be used in onUploadSelected */
	OnUploadSelectedListener listener;
	private Context context;
	/**
	 * Column count for each grid section, read once from resources in the constructor.
	 */
	private int columns;
	/**
	 * Each list, when not empty, starts with its header item at index 0, followed by its
	 * UploadItems in the order of the request list.
	 */
	private List<GenericItem> inProgress = new ArrayList<>();
	private List<GenericItem> shares = new ArrayList<>();

	/**
	 * Construct.
	 *
	 * @param context  Context
	 * @param requests List of UploadRequests to be used as list data source
	 * @param listener Listener notified when an upload is selected
	 */
	public HistoryAdapter(Context context, List<UploadRequest> requests, OnUploadSelectedListener listener)
	{
		this.context = context;
		this.listener = listener;
		this.columns = this.context.getResources().getInteger(R.integer.upload_history_columns);
		updateItems(requests);
	}

	/**
	 * Method that updates the list with new data.
	 *
	 * @param requests New data set to be shown.
	 */
	public void updateItems(List<UploadRequest> requests)
	{
		// A null list is treated as empty, which clears any rows currently shown.
		if (requests == null) {
			requests = new ArrayList<>();
		}

		// Nothing to update
		if (requests.isEmpty() && inProgress.isEmpty() && shares.isEmpty()) {
			// When no requests arrive and both sections are already empty, the view is not
			// refreshed.
			return;
		}

		// Both sections are rebuilt from scratch, so each call replaces the whole data set rather
		// than merging into it.
		inProgress.clear();
		shares.clear();

		if (!requests.isEmpty()) {
			UploadRequest request;
			for (int i = 0; i < requests.size(); i++) {
				request = requests.get(i);

				// Transcoding, pending, sending and waiting-for-connection requests go to the
				// in-progress section; every other state, including sent, canceled, failed and
				// delivered, goes to shares.
				switch (request.getState()) {
					case TRANSCODING:
					case PENDING:
					case SENDING:
					case WAITING_CONNECTION:
						inProgress.add(new UploadItem(request));
						break;
					default:
						shares.add(new UploadItem(request));
						break;
				}
			}

			if (!inProgress.isEmpty()) {
				// Inserting at index 0 after the loop adds a header only to a section that has
				// rows; with three in-progress requests and none finished the adapter shows four
				// rows.
				inProgress.add(0, new GenericItem<>(context.getString(R.string.shares_history_list_header_in_progress), 0));
			}
			if (!shares.isEmpty()) {
				shares.add(0, new GenericItem<>(context.getString(R.string.shares_history_list_header_shares), 0));
			}
		}
		// Signals a full refresh, so every visible row is rebound.
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		GenericItem<?> item = getItemAt(position);
		if (item != null) {
			View v = viewHolder.itemView;
			// Value given to the section's first position: headers use their own adapter position,
			// while upload rows use their item's position field, offset by the in-progress size
			// when they lie in the shares section. For example, with a header and two in-progress
			// rows (size 3), the shares header sits at position 3 and a share row at position 5
			// gets 3 plus its item's position.
			int pos = item instanceof UploadItem ? (position > inProgress.size() ? inProgress.size() + item.position : item.position) : position;
			// Converts the current layout params to SuperSLIM grid params so the row is laid out
			// by the grid section manager with the configured column count.
			final LayoutParams lp = LayoutParams.from(v.getLayoutParams());
			lp.setSlm(GridSLM.ID);
			lp.setNumColumns(this.columns);
			lp.setFirstPosition(pos);
			v.setLayoutParams(lp);

			int viewType = getItemViewType(position);
			// clear any click listener from a previous binding
			v.setOnClickListener(null);
			if (viewType == TYPE_HEADER) {
				HeaderViewHolder vh = (HeaderViewHolder) viewHolder;
				if (item != null) {
					Object itemData = item.data;
					if (itemData != null && itemData instanceof String) {
						vh.header.setText((String) itemData);
					}
				}
			} else {
				// Only upload rows get a click listener, so tapping a header does nothing.
				v.setOnClickListener(new ItemClickListener(this, item, viewHolder));
				BaseViewHolder vh = (BaseViewHolder) viewHolder;
				UploadItem it = (UploadItem) item;

				if (it != null && vh instanceof FileViewHolder) {
					FileViewHolder fileViewHolder = (FileViewHolder) vh;
					UploadRequest request = it.data;
					MediaFile mediaFile = request.getFile();

					// The placeholder is set first so a recycled row does not show the previous
					// file's thumbnail while the new one loads.
					fileViewHolder.thumbnail.setImageResource(R.drawable.app_bar_gallery_pressed);
					fileViewHolder.filename.setText(mediaFile.getFilename());

					// Set for every state, but visible only for finished states, whose branches
					// below show the date view.
					String date =
						DateUtils.formatRelativeDate(request.getTimestamp(), DateUtils.timeFormat, DateUtils.dateTimeFormat, DateUtils.fullDateFormat);
					fileViewHolder.uploadDate.setText(date);

					// In-progress states hide date and state and show an info line, plus
					// percentage and bar for all but waiting-for-connection; finished states show
					// the date and coloured state text and hide the progress views. Each named
					// branch sets all five visibilities, so a recycled row never keeps another
					// state's layout.
					switch (request.getState()) {
						case TRANSCODING:
							// The state text is set but hidden by the visibility calls below;
							// transcoding shows only the info line, percentage and bar.
							fileViewHolder.uploadState.setText(context.getString(R.string.notifications_state_pending));
							fileViewHolder.uploadState.setTextColor(ContextCompat.getColor(context, R.color._shares_history_text_ongoing));

							fileViewHolder.uploadDate.setVisibility(View.GONE);
							fileViewHolder.uploadState.setVisibility(View.GONE);
							fileViewHolder.uploadInfo.setVisibility(View.VISIBLE);
							fileViewHolder.uploadPercentage.setVisibility(View.VISIBLE);
							fileViewHolder.progressBar.setVisibility(View.VISIBLE);

							fileViewHolder.uploadInfo.setText(context.getString(R.string.shares_history_details_text_transcoding_content));
							// The same progress value fills the percentage string and the bar, so
							// the two always match.
							fileViewHolder.uploadPercentage.setText(context.getString(R.string.common_percentage, request.getProgress()));
							fileViewHolder.progressBar.setProgress(request.getProgress());
							break;
						case PENDING:
							fileViewHolder.uploadDate.setVisibility(View.GONE);
							fileViewHolder.uploadState.setVisibility(View.GONE);
							fileViewHolder.uploadInfo.setVisibility(View.VISIBLE);
							fileViewHolder.uploadPercentage.setVisibility(View.VISIBLE);
							fileViewHolder.progressBar.setVisibility(View.VISIBLE);

							fileViewHolder.uploadInfo.setText(context.getString(R.string.shares_history_details_text_waiting));
							// A pending upload shows a fixed 0% and an empty bar instead of the
							// request's progress.
							fileViewHolder.uploadPercentage.setText("0%");
							fileViewHolder.progressBar.setProgress(0);
							break;
						case SENDING:
							fileViewHolder.uploadDate.setVisibility(View.GONE);
							fileViewHolder.uploadState.setVisibility(View.GONE);
							fileViewHolder.uploadInfo.setVisibility(View.VISIBLE);
							fileViewHolder.uploadPercentage.setVisibility(View.VISIBLE);
							fileViewHolder.progressBar.setVisibility(View.VISIBLE);

							fileViewHolder.uploadInfo.setText(context.getString(R.string.shares_history_details_text_uploading_file));
							fileViewHolder.uploadPercentage.setText(context.getString(R.string.common_percentage, request.getProgress()));
							fileViewHolder.progressBar.setProgress(request.getProgress());
							break;
						case WAITING_CONNECTION:
							fileViewHolder.uploadDate.setVisibility(View.GONE);
							fileViewHolder.uploadState.setVisibility(View.GONE);
							fileViewHolder.uploadInfo.setVisibility(View.VISIBLE);
							fileViewHolder.uploadPercentage.setVisibility(View.GONE);
							fileViewHolder.progressBar.setVisibility(View.GONE);

							// Reads the static network type at bind time, so the text changes only
							// when the row is rebound, for example by updateItems.
							if (ConnectivityManager.currentNetworkType == NetworkType.NOT_CONNECTED) {
								fileViewHolder.uploadInfo.setText(context.getString(R.string.shares_history_details_text_waiting_connection));
							} else {
								fileViewHolder.uploadInfo.setText(context.getString(R.string.shares_history_details_text_waiting));
							}
							break;
						case SENT:
							fileViewHolder.uploadState.setText(context.getString(R.string.notifications_state_sent));
							fileViewHolder.uploadState.setTextColor(ContextCompat.getColor(context, R.color._shares_history_text_sent));

							fileViewHolder.uploadDate.setVisibility(View.VISIBLE);
							fileViewHolder.uploadState.setVisibility(View.VISIBLE);
							fileViewHolder.uploadInfo.setVisibility(View.GONE);
							fileViewHolder.uploadPercentage.setVisibility(View.GONE);
							fileViewHolder.progressBar.setVisibility(View.GONE);
							break;
						case CANCELED:
							fileViewHolder.uploadState.setText(context.getString(R.string.notifications_state_canceled));
							fileViewHolder.uploadState.setTextColor(ContextCompat.getColor(context, R.color._shares_history_text_error));

							fileViewHolder.uploadDate.setVisibility(View.VISIBLE);
							fileViewHolder.uploadState.setVisibility(View.VISIBLE);
							fileViewHolder.uploadInfo.setVisibility(View.GONE);
							fileViewHolder.uploadPercentage.setVisibility(View.GONE);
							fileViewHolder.progressBar.setVisibility(View.GONE);
							break;
						case FAIL:
							fileViewHolder.uploadState.setText(context.getString(R.string.notifications_state_fail));
							fileViewHolder.uploadState.setTextColor(ContextCompat.getColor(context, R.color._shares_history_text_error));

							fileViewHolder.uploadDate.setVisibility(View.VISIBLE);
							fileViewHolder.uploadState.setVisibility(View.VISIBLE);
							fileViewHolder.uploadInfo.setVisibility(View.GONE);
							fileViewHolder.uploadPercentage.setVisibility(View.GONE);
							fileViewHolder.progressBar.setVisibility(View.GONE);
							break;
						case DELIVERED:
							fileViewHolder.uploadState.setText(context.getString(R.string.notifications_state_delivered));
							fileViewHolder.uploadState.setTextColor(ContextCompat.getColor(context, R.color._shares_history_text_delivered));

							fileViewHolder.uploadDate.setVisibility(View.VISIBLE);
							fileViewHolder.uploadState.setVisibility(View.VISIBLE);
							fileViewHolder.uploadInfo.setVisibility(View.GONE);
							fileViewHolder.uploadPercentage.setVisibility(View.GONE);
							fileViewHolder.progressBar.setVisibility(View.GONE);
							break;
						default:
							break;
					}

					// Square target size in pixels, taken from the row height.
					int size = context.getResources().getDimensionPixelSize(R.dimen.shares_history_list_item_height);
					// The thumbnail is looked up in the external video media store by the file's
					// id, so id 42 gives the video content URI with 42 appended; the gallery
					// drawable stays as the placeholder.
					Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.toString(mediaFile.getId()));
					ImageLoader.loadUriWithPlaceholder(context, uri, size, size,
							ImagePosition.CENTER_CROP, R.drawable.app_bar_gallery_pressed, fileViewHolder.thumbnail);
				}
			}
		}
	}

	/**
	 * Helper method to retrieve the correct {@code GenericItem<?>} from the current adapter position.
	 *
	 * @param position The adapter position of the item to return
	 * @return The {@code GenericItem<?>} object at that position
	 */
	private GenericItem<?> getItemAt(int position)
	{
		// Builds the concatenation of inProgress followed by shares on each call, so position p
		// maps to inProgress when p is below its size and to shares at p minus that size
		// otherwise; a position beyond both lists makes ArrayList.get throw
		// IndexOutOfBoundsException.
		List<GenericItem> list = new ArrayList<>();
		list.addAll(this.inProgress);
		list.addAll(this.shares);
		return list.get(position);
	}

	@Override
	public int getItemViewType(int position)
	{
		GenericItem<?> item = getItemAt(position);
		// Header items are plain GenericItems, so anything that is not an UploadItem is bound as a
		// header.
		return item instanceof UploadItem ? TYPE_ITEM : TYPE_HEADER;
	}

	@Override
	public int getItemCount()
	{
		// The count includes header rows, so two in-progress and three finished requests give
		// seven rows.
		return this.inProgress.size() + this.shares.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		BaseViewHolder vh;
		// Any view type other than TYPE_HEADER creates a file row, which matches onBindViewHolder
		// binding a FileViewHolder for TYPE_ITEM.
		switch (viewType) {
			case TYPE_HEADER:
				vh = new HeaderViewHolder(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.contacts_list_header, parent, false));
				break;
			default:
				vh = new FileViewHolder(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.shares_history_list_item, parent, false));
		}

		return vh;
	}
}
