/*
 * Shows media files in a RecyclerView grid laid out by SuperSLim, with a month header above each
 * run of files taken in the same month. buildSections flattens the media list into items: header
 * entries hold a label string, FileItem entries hold a MediaFile, and every entry carries the
 * adapter position of its section header. onBindViewHolder passes that position to GridSLM layout
 * params. bindItem then draws the thumbnail, the duration and an overlay for files outside the
 * configured length and size limits. Clicks go through GalleryItemClickListener to the
 * OnMediaClickListener, and selection only drives the activated state.
 */
package com.calmetra.mobileshare.gallery;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tonicartos.superslim.GridSLM;
import com.calmetra.mobileshare.ui.components.viewholders.BaseViewHolder;
import com.calmetra.mobileshare.ui.components.viewholders.HeaderViewHolder;
import com.calmetra.mobileshare.ui.components.viewholders.VideoViewHolder;
import com.calmetra.mobileshare.ui.components.models.FileItem;
import com.calmetra.mobileshare.ui.components.models.GenericItem;
import com.calmetra.mobileshare.utils.ImageLoader;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.mobilesharelib.model.MediaFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import pt.vodafone.liveontv.R;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * Package-private so GalleryItemClickListener can read it on each click; when it is null,
	 * clicks are ignored.
	 */
	OnMediaClickListener listener;

	/**
	 * Flat list of header GenericItems and FileItems in display order, cleared and refilled in
	 * place by buildSections.
	 */
	public List<GenericItem> items = new ArrayList<>();

	/**
	 * Files shown as activated. They are matched with contains, so this relies on MediaFile
	 * equality.
	 */
	public List<MediaFile> selection = new ArrayList<>();

	private int spanCount;

	public Context context;

	/**
	 * Read once from ServiceConfig in the constructor. It is in seconds and is compared against
	 * durations converted from milliseconds.
	 */
	protected long maxDurationSeconds;

	protected long maxFileSize;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createHolder(parent, viewType);
	}

	/**
	 * Fields are set before buildSections is called, because building the labels needs context.
	 */
	public GalleryAdapter(Context context, List<MediaFile> items, int spanCount, OnMediaClickListener listener)
	{
		this.listener = listener;
		this.spanCount = spanCount;
		this.context = context;
		maxDurationSeconds = ServiceConfig.getMaxVideoLength();
		maxFileSize = ServiceConfig.getMaxVideoSize();
		buildSections(items);
	}

	/**
	 * Builds a List with month Label Sections in order to use them as Headers on the Adapter
	 * using SuperSLim
	 *
	 * @param mediaList: The media files to be grouped
	 */
	public void buildSections(List<MediaFile> mediaList)
	{
		if (mediaList == null)
		{
			mediaList = new ArrayList<>();
		}

		// When both the new list and the current items are empty, nothing changes and no
		// notifyDataSetChanged is sent.
		if (!mediaList.isEmpty() || !items.isEmpty())
		{
			items.clear();

			if (!mediaList.isEmpty())
			{
				Calendar calendar_now = Calendar.getInstance();
				int currentYear = calendar_now.get(Calendar.YEAR);

				// currentLabel starts empty while every built label ends with a space, so the
				// first file always opens a section.
				String currentLabel = "";
				String labelToTest = "";
				// Index to be used as item position key when in a section
				int indexSections = 0;
				// Index to make sure the section is not replaced and both contents to
				// be unique
				int incrementSectionIndex = 0;
				// A header is added whenever a file's label differs from the previous file's.
				// mediaList must therefore be ordered by date taken for each month to get one
				// header, and a month that reappears later gets a second header.
				for (int i = 0; i < mediaList.size(); i++)
				{
					MediaFile mediaFile = mediaList.get(i);
					Calendar temp_calendar = mediaFile.getDateTakenAsCalendar();
					int month = temp_calendar.get(Calendar.MONTH);
					int year = temp_calendar.get(Calendar.YEAR);

					switch (month)
					{
						case 0:
							labelToTest = context.getString(R.string.gallery_label_january);
							break;
						case 1:
							labelToTest = context.getString(R.string.gallery_label_february);
							break;
						case 2:
							labelToTest = context.getString(R.string.gallery_label_march);
							break;
						case 3:
							labelToTest = context.getString(R.string.gallery_label_april);
							break;
						case 4:
							labelToTest = context.getString(R.string.gallery_label_may);
							break;
						case 5:
							labelToTest = context.getString(R.string.gallery_label_june);
							break;
						case 6:
							labelToTest = context.getString(R.string.gallery_label_july);
							break;
						case 7:
							labelToTest = context.getString(R.string.gallery_label_august);
							break;
						case 8:
							labelToTest = context.getString(R.string.gallery_label_september);
							break;
						case 9:
							labelToTest = context.getString(R.string.gallery_label_october);
							break;
						case 10:
							labelToTest = context.getString(R.string.gallery_label_november);
							break;
						case 11:
							labelToTest = context.getString(R.string.gallery_label_december);
							break;
						default:
							labelToTest = null;
							break;
					}
					// The year is appended only for files not taken in the current year, so this
					// year's labels show the month alone.
					labelToTest = labelToTest + " ";
					if (currentYear != year)
					{
						labelToTest += (String.valueOf(year));
					}

					if (!labelToTest.equals(currentLabel))
					{
						currentLabel = labelToTest;
						// indexSections becomes the header's position in items: headers already
						// added plus files before it. Example: two files in one month then one in
						// the next gives header 0, files at 1 and 2, and the second header at 1 +
						// 2 = 3.
						indexSections = incrementSectionIndex + i;
						incrementSectionIndex++;

						items.add(new GenericItem(labelToTest, indexSections));
					}

					// Each file carries its section header's position, which onBindViewHolder
					// hands to GridSLM as the first position.
					items.add(new FileItem(mediaFile, indexSections));
				}
			}

			notifyDataSetChanged();
		}
	}

	public BaseViewHolder createHolder(ViewGroup parent, int type)
	{
		BaseViewHolder holder;

		// Type 0 builds a header holder. Any other type, which getItemViewType returns as 1 for
		// FileItems, builds a video item holder.
		switch (type)
		{
			case 0:
				holder = new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(
						R.layout.gallery_list_header, parent, false));
				break;
			default:
				holder = new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(
						R.layout.gallery_item,
						parent,
						false));
				break;
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		GenericItem item = getItem(position);

		if (item != null)
		{
			View view = viewHolder.itemView;
			// Every view, header or file, gets GridSLM params whose first position points at its
			// header. This is how SuperSLim groups views into sections with spanCount columns.
			GridSLM.LayoutParams lp = GridSLM.LayoutParams.from(view.getLayoutParams());
			lp.setSlm(GridSLM.ID);
			lp.setNumColumns(spanCount);
			lp.setFirstPosition(item.position);
			view.setLayoutParams(lp);

			int viewType = getItemViewType(position);

			// Holders are recycled, so the old click listener is cleared first. Headers stay
			// unclickable, and file views get a fresh listener below.
			view.setOnClickListener(null);

			if (viewType == 0)
			{
				HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
				if (item != null)
				{
					Object data = item.data;
					if (data != null && data instanceof String)
					{
						String s = (String) data;
						holder.header.setText(s);
					}
				}
			}
			else
			{
				view.setOnClickListener(new GalleryItemClickListener(this, item, viewHolder));
				bindItem((BaseViewHolder) viewHolder, (FileItem) item);
			}
		}
	}

	public void bindItem(BaseViewHolder holder, FileItem item)
	{
		if (item != null && holder instanceof VideoViewHolder)
		{
			VideoViewHolder videoViewHolder = (VideoViewHolder) holder;

			MediaFile file = item.data;

			// The activated state is set on every bind, so a recycled view never keeps a previous
			// file's selection look.
			videoViewHolder.itemView.setActivated(selection.contains(file));

			// Configure the ImageView
			videoViewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// The placeholder is set before the asynchronous load so a recycled view does not show
			// the previous file's thumbnail.
			videoViewHolder.thumbnail.setImageResource(R.drawable.app_bar_gallery_pressed);

			// The content URI is built from the MediaStore video id, so every file here is loaded
			// as a video.
			Uri mediaToLoad = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.toString(file
					.getId()));

			if (mediaToLoad != null)
			{
				// Prepare thumbnail
				int thumbnailHeight = 0;
				int thumbnailWidth = 0;

				Resources resources = context.getResources();
				if (resources != null)
				{
					thumbnailWidth = resources.getDimensionPixelSize(R.dimen.gallery_video_thumbnail_width);
					thumbnailHeight = resources
							.getDimensionPixelSize(R.dimen.gallery_video_thumbnail_height);

					ImageLoader.loadUriWithPlaceholder(
							context,
							mediaToLoad,
							thumbnailWidth,
							thumbnailHeight,
							ImageLoader.ImagePosition.CENTER_CROP,
							R.drawable.app_bar_gallery_pressed,
							videoViewHolder.thumbnail);
				}
			}
			else
			{
				videoViewHolder.thumbnail.setImageResource(R.drawable.app_bar_gallery_pressed);
			}

			// Set the duration text, duration icon and icon and background alpha for
			// not allowed files
			videoViewHolder.duration.setText(formatDuration((int) TimeUnit.MILLISECONDS
					.toSeconds(file.getDuration())));
			videoViewHolder.duration.setVisibility(View.VISIBLE);

			// Video is not available if too short or too long
			// Video is marked with an error if its type is not supported or it is too big
			// Otherwise the video is available

			if (file.getDuration() >= 2000 && maxDurationSeconds >= TimeUnit.MILLISECONDS
					.toSeconds(file
							.getDuration()))
			{
				// A file within the length limits must also have a supported type and a size no
				// larger than maxFileSize. Either failure shows the error icon on the dark
				// overlay.
				if (file.isTypeSupported() && maxFileSize >= file.getSize())
				{
					videoViewHolder.timerIcon.setVisibility(View.GONE);
					videoViewHolder.blackBackground.setVisibility(View.GONE);
				}
				else
				{
					videoViewHolder.blackBackground.setVisibility(View.VISIBLE);
					videoViewHolder.timerIcon.setVisibility(View.VISIBLE);
					videoViewHolder.timerIcon.setImageResource(R.drawable.ic_action_error);
					videoViewHolder.timerIcon.setColorFilter(ContextCompat.getColor(context,
							R.color._red_70_percentage_alpha), PorterDuff.Mode.SRC_ATOP);
				}
			}
			else
			{
				// Reached when the file is under 2000 ms or its whole seconds exceed
				// maxDurationSeconds. Because toSeconds truncates, with a 60 s limit a 60,900 ms
				// video still passes, while a 1,500 ms video shows the timer icon.
				videoViewHolder.blackBackground.setVisibility(View.VISIBLE);
				videoViewHolder.timerIcon.setVisibility(View.VISIBLE);
				videoViewHolder.timerIcon.setImageResource(R.drawable.ic_navigation_drawer_historico);
				videoViewHolder.timerIcon.setColorFilter(ContextCompat.getColor(context,
						R.color._red_70_percentage_alpha), PorterDuff.Mode.MULTIPLY);
			}
		}
	}

	/**
	 * Formats whole seconds as mm:ss, or as hh:mm:ss from one hour up. Example: 3725 gives 1 hour,
	 * 62 - 60 = 2 minutes and 3725 - 3600 - 120 = 5 seconds, so "01:02:05"; 125 gives "02:05".
	 */
	private String formatDuration(int seconds) {
		String durationText;

		if (seconds >= TimeUnit.HOURS.toSeconds(1)) {
			int hours = (int) TimeUnit.SECONDS.toHours(seconds);
			int minutes = (int) TimeUnit.SECONDS.toMinutes(seconds) - (int) TimeUnit.HOURS.toMinutes(hours);
			int secs = seconds - (int) TimeUnit.HOURS.toSeconds(hours) - (int) TimeUnit.MINUTES.toSeconds(minutes);
			durationText = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs);
		} else {
			int minutes = (int) TimeUnit.SECONDS.toMinutes(seconds);
			int secs = seconds - (int) TimeUnit.MINUTES.toSeconds(minutes);
			durationText = String.format(Locale.getDefault(), "%02d:%02d", minutes, secs);
		}
		return durationText;
	}

	public final void setSelection(List<MediaFile> selection)
	{
		// A null selection becomes an empty list. The given list is kept by reference, and every
		// item is rebound to show it.
		if (selection == null)
		{
			selection = new ArrayList<>();
		}
		this.selection = selection;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position)
	{
		GenericItem item = getItem(position);

		// FileItems are type 1 and every other entry, the headers, is type 0, matching the cases
		// in createHolder.
		if (item != null && item instanceof FileItem)
		{
			return 1;
		}

		return 0;
	}

	private GenericItem getItem(int position)
	{
		// The null check covers only a missing list; items.get throws for a position outside the
		// list.
		return items == null ? null : items.get(position);
	}

	@Override
	public int getItemCount()
	{
		return items == null ? 0 : items.size();
	}
}
