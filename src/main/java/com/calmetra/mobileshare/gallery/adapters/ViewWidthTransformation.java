/*
 * Picasso transformation that resizes a decoded picture to the current width of its target
 * ImageView while keeping the aspect ratio, used by ImagePagerAdapter for picture pages.
 */
package com.calmetra.mobileshare.gallery.adapters;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

final class ViewWidthTransformation implements Transformation {
    final ImageView imageView;
    final ImagePagerAdapter outerAdapter;

    ViewWidthTransformation(ImagePagerAdapter imagePagerAdapter, ImageView imageView) {
        this.outerAdapter = imagePagerAdapter;
        this.imageView = imageView;
    }

    @Override
    public String key() {
        return "transformation desiredWidth";
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        int targetWidth = imageView.getWidth();
        double aspectRatio = bitmap.getHeight() / (double) bitmap.getWidth();
        int targetHeight = (int) (targetWidth * aspectRatio);
        Object[] objectArray = new Object[]{targetWidth, targetHeight, aspectRatio};
        // A view that is not yet laid out has width 0, and then the bitmap passes through
        // unchanged; for example, 1000x750 into a 540-wide view gives ratio 0.75 and 540x405.
        if (targetWidth > 0) {
            if (targetHeight > 0) {
                Bitmap result = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false);
                // Picasso expects the source to be recycled when a different bitmap is returned.
                if (result != bitmap) bitmap.recycle();
                return result;
            }
        }
        return bitmap;
    }
}
