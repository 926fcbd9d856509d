package com.calmetra.mobileshare.ui.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * This subclass of {@link ImageView} will never capture the touch. Whenever
 * placed above another view, it will give the touch to the view that is
 * underneath.
 */
public class NonTouchableImageView extends ImageView {
    public NonTouchableImageView(Context context) {
        super(context);
    }

    public NonTouchableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonTouchableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NonTouchableImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, even if the view is clickable. The parent
        // then offers it to the views beneath.
        return false;
    }
}
