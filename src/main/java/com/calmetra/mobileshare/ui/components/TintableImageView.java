/*
 * Extends ImageView so a color state list read from the TintableImageView attribute is applied as
 * a color filter that matches the current drawable state, such as pressed or default. The list is
 * loaded once in the constructors that take attributes, and each drawable state change picks the
 * color for the new state.
 */
package com.calmetra.mobileshare.ui.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * This class provides an attribute to change the image tint according to the
 * tap state
 */
public class TintableImageView extends ImageView {

    // -------------------------------------------------------------------------------------------------------------------------------
    //
    // VARIABLES
    //
    // -------------------------------------------------------------------------------------------------------------------------------

    private ColorStateList tintColors;

    // -------------------------------------------------------------------------------------------------------------------------------
    //
    // CONSTRUCTORS
    //
    // -------------------------------------------------------------------------------------------------------------------------------

    public TintableImageView(Context context) {
        // No attributes here, so tintColors stays null and drawableStateChanged never applies a
        // filter.
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadTintColors(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadTintColors(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TintableImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        // Only defStyle is passed on; the tint lookup uses no default style resource.
        loadTintColors(context, attrs, defStyle);
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    //
    // METHODS
    //
    // -------------------------------------------------------------------------------------------------------------------------------

    /**
     * Loads the tint colors from the view attributes
     * @param context Application context
     * @param attrs Attribute set
     */
    private void loadTintColors(Context context, AttributeSet attrs, int defStyle) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, pt.vodafone.liveontv.R.styleable.TintableImageView, defStyle, 0);
        // Index 0 of the styleable is the tint list; it reads as null when the attribute is not
        // set.
        tintColors = attributes.getColorStateList(0);
        attributes.recycle();
    }

    /**
     * Callback when drawable state changes (pressed/default)
     */
    @Override
    protected void drawableStateChanged() {

        super.drawableStateChanged();

        // A null list, or one that is not stateful such as a single plain color, leaves the image
        // without a filter.
        if (tintColors != null && tintColors.isStateful()) {
            // The fallback 0 is used when no entry in the list matches the current states.
            int color = tintColors.getColorForState(getDrawableState(), 0);
            setColorFilter(color);
        }
    }

}
