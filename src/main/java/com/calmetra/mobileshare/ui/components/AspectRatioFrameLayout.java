package com.calmetra.mobileshare.ui.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * This subclass of {@link FrameLayout} measures itself to a specific
 * aspect ratio. Its measured width or height is reduced so that
 * {@code width / height} matches the configured ratio.
 */
public class AspectRatioFrameLayout extends FrameLayout {
    /**
     * Target width / height. 0 leaves the size measured by FrameLayout untouched.
     */
    private float aspectRatio = 0;

    // -------------------------------------------------------------------------------------------------------------------------------
	//
	// CONSTRUCTORS
	//
	// -------------------------------------------------------------------------------------------------------------------------------

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    // -------------------------------------------------------------------------------------------------------------------------------
	//
	// METHODS
	//
	// -------------------------------------------------------------------------------------------------------------------------------

    /**
     * Sets the desired aspect ratio. The value is {@code width / height};
     * 0 disables the constraint
     * @param aspectRatio The desired aspect ratio
     */
    public void setAspectRatio(float aspectRatio) {
        // A new layout pass is requested only when the value actually changes.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass gives the size the parent allows. The ratio is then fitted inside it by
        // shrinking one side.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (aspectRatio != 0) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            float viewAspectRatio = (float) width / height;
            // Relative mismatch. With a ratio of 16/9 and 1000x1000 measured, this is 1.778 / 1.0
            // - 1 = 0.778, so the height becomes 1000 / 1.778 = 562.
            float aspectDeviation = aspectRatio / viewAspectRatio - 1;

            // Within 1% the first measurement stands. The !(x <= 0.01) form also sends a NaN from
            // a 0x0 measure into the correction path.
            if (!(Math.abs(aspectDeviation) <= 0.01f)) {
                if (aspectDeviation > 0) {
                    // shrink the height to match the ratio
                    height = (int) (width / aspectRatio);
                }
                else {
                    // A negative deviation means the view is too wide for the ratio, so the width
                    // shrinks instead.
                    width = (int) (height * aspectRatio);
                }

                // Children are measured again against the corrected size, given as exact specs.
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
