/*
 * Backs a ViewPager of full-screen previews for a list of media files, with one page per file.
 * Each page is inflated from a layout, filled by ImageLoader from the MediaStore content URI built
 * from the file id, and added to the container. The page view itself is the key object, so
 * isViewFromObject compares by identity and destroyItem removes that same view. Pictures are
 * scaled to the page's width by ViewWidthTransformation, while videos get a thumbnail sized from
 * the screen dimensions.
 */
package com.calmetra.mobileshare.gallery.adapters;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calmetra.mobileshare.MobileShare;
import com.calmetra.mobileshare.utils.ImageLoader;
import com.calmetra.mobilesharelib.model.MediaFile;

import java.util.List;

import pt.vodafone.liveontv.R;

/**
 * View pager adapter to display the images selected.
 */
public final class ImagePagerAdapter extends PagerAdapter {
	private List<MediaFile> mediaFiles;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * Constructor of the ImagePagerAdapter class.
	 *
	 * @param context the context.
	 * @param mediaFiles       the list of files to display.
	 */
	public ImagePagerAdapter(final Context context, final List<MediaFile> mediaFiles) {
		this.mediaFiles = mediaFiles;
		this.context = context;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so the pager has nothing to instantiate.
		return (mediaFiles == null) ? 0 : mediaFiles.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast relies on the page layout's root being a RelativeLayout, the same view returned
		// by instantiateItem.
		container.removeView((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.image_display_item, container, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_display_image);

		if (mediaFiles != null && !mediaFiles.isEmpty()) {
			Uri uri = null;
			MediaFile mediaFile = mediaFiles.get(position);
			switch (mediaFile.getType()) {
				case PICTURE:
					// Cancels any pending load on the target view before starting a new one.
					ImageLoader.cancelLoad(context, imageView);
					// loads the image using ImageLoader
					uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(mediaFile.getId()));
					if (uri != null) {
						ImageLoader.loadWithCallback(context, uri, new ViewWidthTransformation(this, imageView), imageView);
					}
					break;
				case VIDEO:
					uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.toString(mediaFile.getId()));
					if (uri != null) {
						ImageLoader.cancelLoad(context, imageView);
						// loads the image using ImageLoader
						ImageLoader.loadUri(context, uri, MobileShare.screenHeight, MobileShare.screenWidth, ImageLoader.ImagePosition.CENTER_CROP, imageView);
					}
					break;
				default:
					break;
			}

			// A media type other than PICTURE or VIDEO falls through the default case with uri
			// still null, so the page shows a fixed drawable.
			if (uri == null) {
				imageView.setImageResource(R.drawable.app_bar_gallery_pressed);
			}
		}

		container.addView(view);

		return view;
	}

}
