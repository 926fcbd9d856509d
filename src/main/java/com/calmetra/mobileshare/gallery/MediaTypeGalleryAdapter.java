/*
 * Gallery adapter variant that shows both videos and pictures. It keeps GalleryAdapter's
 * sectioning, view types and click handling, and replaces only how a single file is drawn.
 * bindItem picks the MediaStore collection and the availability checks from the file's type.
 * Videos get the same length, type and size limits as the base class, and pictures get only the
 * type check.
 */
package com.calmetra.mobileshare.gallery;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.calmetra.mobileshare.ui.components.viewholders.BaseViewHolder;
import com.calmetra.mobileshare.ui.components.viewholders.VideoViewHolder;
import com.calmetra.mobileshare.ui.components.models.FileItem;
import com.calmetra.mobileshare.utils.ImageLoader;
import com.calmetra.mobilesharelib.model.MediaFile;

import java.util.List;
import java.util.concurrent.TimeUnit;

import pt.vodafone.liveontv.R;

public class MediaTypeGalleryAdapter extends GalleryAdapter
{
	public MediaTypeGalleryAdapter(Context context, List<MediaFile> items, int spanCount, OnMediaClickListener listener)
	{
		super(context, items, spanCount, listener);
	}


	@Override
	public void bindItem(BaseViewHolder holder, FileItem item)
	{
		if (item != null && holder instanceof VideoViewHolder)
		{
			VideoViewHolder videoViewHolder = (VideoViewHolder) holder;

			MediaFile file = item.data;

			// As in the base class, the selection state and placeholder are reset on every bind
			// because holders are recycled.
			videoViewHolder.itemView.setActivated(selection.contains(file));

			// Configure the ImageView
			videoViewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			videoViewHolder.thumbnail.setImageResource(R.drawable.app_bar_gallery_pressed);

			Uri mediaToLoad = null;

			// Only VIDEO and PICTURE set mediaToLoad. For any other type it stays null, and the
			// placeholder branch at the end is taken.
			switch (file.getType())
			{
				case VIDEO:
					mediaToLoad = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							Long.toString(file.getId()));

					// Video is not allowed if it is too short or too long; it is marked
					// with an error if its type is not supported or it is too big
					if (file.getDuration() >= 2000 && maxDurationSeconds >= TimeUnit.MILLISECONDS
							.toSeconds(file.getDuration()))
					{
						// A video that meets the 2000 ms minimum and maxDurationSeconds must also
						// have a supported type and a size no larger than maxFileSize to appear
						// without the error overlay.
						if (file.isTypeSupported() && maxFileSize >= file
								.getSize())
						{
							videoViewHolder.blackBackground.setVisibility(View.GONE);
							videoViewHolder.timerIcon.setVisibility(View.GONE);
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
						// For a video that is too short or too long, the timer icon is shown
						// instead of the error icon, tinted with MULTIPLY rather than SRC_ATOP.
						videoViewHolder.blackBackground.setVisibility(View.VISIBLE);
						videoViewHolder.timerIcon.setVisibility(View.VISIBLE);
						videoViewHolder.timerIcon.setImageResource(R.drawable.ic_navigation_drawer_historico);
						videoViewHolder.timerIcon.setColorFilter(ContextCompat.getColor(context,
								R.color._red_70_percentage_alpha), PorterDuff.Mode.MULTIPLY);
					}
					break;

				case PICTURE:
					mediaToLoad = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							Long.toString(file.getId()));

					// Pictures have no duration or size limit here; only an unsupported type marks
					// them with the error overlay.
					if (!file.isTypeSupported())
					{
						videoViewHolder.blackBackground.setVisibility(View.VISIBLE);
						videoViewHolder.timerIcon.setVisibility(View.VISIBLE);
						videoViewHolder.timerIcon.setImageResource(R.drawable.ic_action_error);
						videoViewHolder.timerIcon.setColorFilter(ContextCompat.getColor(context,
								R.color._red_70_percentage_alpha), PorterDuff.Mode.SRC_ATOP);
					}
					else
					{
						videoViewHolder.blackBackground.setVisibility(View.GONE);
						videoViewHolder.timerIcon.setVisibility(View.GONE);
					}
					break;
			}

			// Load the media
			if (mediaToLoad != null)
			{
				Resources resources = context.getResources();
				if (resources != null)
				{
					int thumbnailWidth = resources
							.getDimensionPixelSize(R.dimen.gallery_video_thumbnail_width);
					int thumbnailHeight = resources
							.getDimensionPixelSize(R.dimen.gallery_video_thumbnail_height);

					// Unlike the base class, this uses loadUri with no placeholder argument and
					// relies on the placeholder image already set above.
					ImageLoader.loadUri(
							context,
							mediaToLoad,
							thumbnailWidth,
							thumbnailHeight,
							ImageLoader.ImagePosition.CENTER_CROP,
							videoViewHolder.thumbnail);
				}
			}
			else
			{
				videoViewHolder.thumbnail.setImageResource(R.drawable.app_bar_gallery_pressed);
			}
		}
	}
}
