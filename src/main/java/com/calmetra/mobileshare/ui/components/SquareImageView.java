package com.calmetra.mobileshare.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * This subclass of {@link ImageView} will always have a square height using
 * its width property.
 */
public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure normally, then copy the width into the height. The height spec is ignored, so an
        // exact or at-most height from the parent is overridden.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // width determines height
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
