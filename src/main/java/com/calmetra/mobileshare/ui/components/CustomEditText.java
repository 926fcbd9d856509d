/*
 * Extends EditText so a custom_font attribute can replace the system font with one loaded by file
 * name through TypefaceCache. The constructor reads a typeface code and a style code. For the two
 * custom codes (4 and 5), it calls setTypeface with a null font so the override picks the file
 * that matches the style. Every later setTypeface call goes through the same override. The custom
 * codes ignore the requested style once a font is chosen, other codes go to EditText, and any
 * exception falls back to the default font.
 */
package com.calmetra.mobileshare.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.calmetra.mobileshare.utils.TypefaceCache;

/**
 * Custom EditText style object.
 * Applies the custom typeface selected through the custom_font attributes.
 */
public class CustomEditText extends EditText {

    // -------------------------------------------------------------------------------------------------------------------------------
    //
    // VARIABLES
    //
    // -------------------------------------------------------------------------------------------------------------------------------

    private final int typefaceCode;
    /**
     * Both fields are still 0 while the EditText constructor runs, so any setTypeface call made
     * from inside super(...) takes the plain EditText branch.
     */
    private final int textStyle;

    // -------------------------------------------------------------------------------------------------------------------------------
    //
    // CONSTRUCTOR
    //
    // -------------------------------------------------------------------------------------------------------------------------------

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, pt.vodafone.liveontv.R.styleable.custom_font, 0, 0);
        // Attribute index 0 is the typeface code and index 1 the style code; a missing attribute
        // reads as 0, which is the NORMAL code of each enum and skips the custom lookup.
        this.typefaceCode = a.getInt(0, 0);
        this.textStyle = a.getInt(1, 0);

        if (typefaceCode == CustomTypeface.CUSTOM.getCode() || typefaceCode == CustomTypeface.CUSTOM_EXTRA.getCode())
            setTypeface(null, textStyle);
        // Recycled last because both values are already copied into the fields, and the TypedArray
        // must not be read after this.
        a.recycle();
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    //
    // METHODS
    //
    // -------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void setTypeface(Typeface tf, int style) {
        try {
            if (typefaceCode == CustomTypeface.CUSTOM.getCode()) {
                Typeface typeface = tf;
                if (tf == null) {
                    CustomTextStyle ts;
                    // Style codes follow CustomTextStyle, so 2 (ITALIC) and any value outside 0–4
                    // fall to the default case and load the regular font; for example, style 4
                    // loads the semibold font.
                    ts = CustomTextStyle.getCode(style);

                    switch (ts) {
                        case NORMAL:
                        default:
                            typeface = TypefaceCache.loadTypeface(getContext(), getContext().getString(pt.vodafone.liveontv.R.string.font_regular));
                            break;
                        case BOLD:
                            typeface = TypefaceCache.loadTypeface(getContext(), getContext().getString(pt.vodafone.liveontv.R.string.font_bold));
                            break;
                        case SEMIBOLD:
                            typeface = TypefaceCache.loadTypeface(getContext(), getContext().getString(pt.vodafone.liveontv.R.string.font_semibold));
                            break;
                        case LIGHT:
                            typeface = TypefaceCache.loadTypeface(getContext(), getContext().getString(pt.vodafone.liveontv.R.string.font_light));
                            break;
                    }
                }
                // The style is dropped, so the loaded font alone carries the weight and no
                // synthetic bold or italic is added.
                super.setTypeface(typeface, Typeface.NORMAL);
            }
            else if (typefaceCode == CustomTypeface.CUSTOM_EXTRA.getCode()) {
                Typeface typeface = tf;
                // The extra family only has a regular and a bold file, so LIGHT, SEMIBOLD and
                // ITALIC all load the regular one.
                if (tf == null) {
                    CustomTextStyle ts;
                    ts = CustomTextStyle.getCode(style);

                    switch (ts) {
                        case NORMAL:
                        default:
                            typeface = TypefaceCache.loadTypeface(getContext(), getContext().getString(pt.vodafone.liveontv.R.string.extra_font_regular));
                            break;
                        case BOLD:
                            typeface = TypefaceCache.loadTypeface(getContext(), getContext().getString(pt.vodafone.liveontv.R.string.extra_font_bold));
                            break;
                    }
                }
                super.setTypeface(typeface, Typeface.NORMAL);
            } else
                super.setTypeface(tf != null ? tf : Typeface.DEFAULT, style);
        } catch (Exception e) {
            // Any exception, such as a failed font load or resource lookup, ends here with the
            // system default font at style 0.
            super.setTypeface(Typeface.DEFAULT, CustomTextStyle.NORMAL.code);
        }
    }


}
