package com.calmetra.companionlib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.calmetra.companionlib.model.MediaFile;

import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtils
{
	public static boolean saveThumbnail(final MediaFile file)
	{
		boolean result = false;

		if (file != null)
		{
			// Decode with the scaled and rotated parameters if they exist
			final Bitmap bitmap = decodeRotated(file.getPath(), file.getOrientation());

			if (bitmap != null)
			{
				// Write the bitmap as a JPEG file
				try (final FileOutputStream stream = new FileOutputStream(LocalPlayUtils.getPictureFilePath(file.getPath(), file.getFilename())))
				{
					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
					stream.flush();
					result = true;
				} catch (final IOException ignore)
				{
				}
			}
		}

		return result;
	}

	private static Bitmap decodeSampled(final String pathName)
	{
		Bitmap bitmap = null;

		try
		{
			if (!TextUtils.isEmpty(pathName))
			{
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(pathName, options);

				if (needsDownscale(options.outWidth, options.outHeight))
				{
					final int yWidth = scaledWidth(options.outWidth, options.outHeight);
					options.inSampleSize = computeSampleSize(options, yWidth, ConfigUtils.getResizeResolution()[1]);
				}
				else
				{
					options.inSampleSize = computeSampleSize(options, options.outWidth, options.outHeight);
				}

				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(pathName, options);
			}
		} catch (final OutOfMemoryError ignore)
		{
		}

		return bitmap;
	}

	private static Bitmap decodeRotated(final String pathName, final int orientation)
	{
		try
		{
			Bitmap output = decodeSampled(pathName);
			if (output != null)
			{
				if (needsDownscale(output.getWidth(), output.getHeight()))
				{
					// Scale down to desired width and height
					final int yWidth = scaledWidth(output.getWidth(), output.getHeight());
					output = Bitmap.createScaledBitmap(output, yWidth, ConfigUtils.getResizeResolution()[1], true);
				}

				if (orientation > 0 && output != null)
				{
					// Rotate created bitmap
					final Matrix mat = new Matrix();
					mat.postRotate(orientation);
					output = Bitmap.createBitmap(output, 0, 0, output.getWidth(), output.getHeight(), mat, true);
				}

				return output;
			}
		} catch (final OutOfMemoryError ignore)
		{
		}

		return null;
	}

	private static int scaledWidth(final int originalWidth, final int originalHeight)
	{
		int width = (int) (ConfigUtils.getResizeResolution()[1] * ((float) originalWidth / originalHeight));
		if (width <= 0)
		{
			width = ConfigUtils.getResizeResolution()[0];
		}
		return width;
	}

	private static boolean needsDownscale(final int originalWidth, final int originalHeight)
	{
		return (originalWidth > ConfigUtils.getBypassResizeResolution()[0] || originalHeight > ConfigUtils.getBypassResizeResolution()[1]);
	}

	private static int computeSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight)
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int size = 1;

		if (height > reqHeight || width > reqWidth)
		{
			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			size = (heightRatio < widthRatio)? heightRatio : widthRatio;

			// This offers some additional logic in case the image has a strange
			// aspect ratio. For example, a panorama may have a much larger
			// width than height. In these cases the total pixels might still
			// end up being too large to fit into the memory allocation.
			final float totalPixels = width * height;

			// Anything more than 2x the requested pixels we'll sample down further
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			while (totalPixels / (size * size) > totalReqPixelsCap)
			{
				size++;
			}
		}

		return size;
	}
}
