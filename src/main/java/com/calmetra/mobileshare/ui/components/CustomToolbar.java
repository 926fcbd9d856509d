/*
 * Wraps an existing support Toolbar rather than being a view itself: it looks up the title, logo,
 * navigation icon and back icon children by id and wires listeners to them. A logo click toggles
 * the sidebar through DrawerController, and a back icon click calls Refreshable.refresh. A
 * one-time global layout listener stores a third of the navigation icon's width in
 * translationOffset. animateNavigationIcon slides the icon by that offset, so the icon only moves
 * after the first layout.
 */
package com.calmetra.mobileshare.ui.components;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmetra.mobileshare.ui.main.DrawerController;
import com.calmetra.mobileshare.ui.main.Refreshable;

import pt.vodafone.liveontv.R;

/**
 * Custom Toolbar object
 */
public final class CustomToolbar {

    // -------------------------------------------------------------------------------------------------------------------------------
    //
    // VARIABLES
    //
    // -------------------------------------------------------------------------------------------------------------------------------

    public final TextView titleView;

    public final ImageView logoView;
    /**
     * Public and mutable; the constructor fills it from the toolbar_logo_type string, and an empty
     * or unknown value becomes FIT.
     */
    public  CustomToolbarLogoType logoType;

    public final View backIconView;
    public final ImageView navigationIconView;

    /**
     * Package-private so the click listeners can reach them; the listeners check each one for null
     * before use.
     */
    final DrawerController navigation;
    final Refreshable callback;

    /**
     * Written by ToolbarGlobalLayoutListener after the first layout and 0 until then, so hiding
     * the icon before that moves nothing.
     */
    int translationOffset;

    // -------------------------------------------------------------------------------------------------------------------------------
    //
    // CONSTRUCTOR
    //
    // -------------------------------------------------------------------------------------------------------------------------------

    /**
     * Constructs a new Toolbar component
     * @param root Parent view
     * @param navigation Navigation menu to controller toolbar
     * @param listener Listener notified when the back icon is clicked
     */
    public CustomToolbar(Toolbar root, DrawerController navigation, Refreshable listener) {
        this.navigation = navigation;
        this.callback = listener;

        this.titleView = (TextView) root.findViewById(R.id.tv_toolbar_title);
        this.logoView = (ImageView) root.findViewById(R.id.iv_toolbar_logo);
        this.logoType = CustomToolbarLogoType.parse(root.getResources().getString(R.string.toolbar_logo_type));
        this.navigationIconView = (ImageView) root.findViewById(R.id.iv_toolbar_navigation_icon);
        // The icon has no width until it is laid out, so the offset is measured in a layout
        // callback that removes itself after one run.
        this.navigationIconView.getViewTreeObserver().addOnGlobalLayoutListener(new ToolbarGlobalLayoutListener(this));
        this.backIconView = root.findViewById(R.id.iv_toolbar_back_icon);

        this.logoView.setOnClickListener(new ToolbarNavigationClickListener(this));

        switch (logoType) {
            case LOOSE:
                // LOOSE requires the logo to sit in a RelativeLayout, since its layout params are
                // cast to RelativeLayout.LayoutParams.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
                lp.setMargins(root.getResources().getDimensionPixelSize(R.dimen.toolbar_logo_margin_left), 0, 0, 0);
                logoView.setLayoutParams(lp);
                logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;
            case FIT:
            default:
                logoView.setScaleType(ImageView.ScaleType.FIT_START);
                break;
        }

        this.backIconView.setOnClickListener(new ToolbarBackClickListener(this));
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    //
    // METHODS
    //
    // -------------------------------------------------------------------------------------------------------------------------------

    /**
     * Animates the title layout
     * @param newText New text to be displayed
     */
    public final void animateTitle(String newText) {
        if (titleView != null) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(titleView, View.ALPHA, 1.0f, 0.0f);
            final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(titleView, View.ALPHA, 0.0f, 1.0f);
            // newText is handed to the listener on the fade-in, so it is only applied once the
            // fade-out has finished.
            fadeIn.addListener(new TitleAnimatorListener(this, newText));
            // An empty title only fades in, over 50 ms. Otherwise the fade-out and fade-in run in
            // sequence, and because AnimatorSet.setDuration applies to each child, each takes 100
            // ms, 200 ms in all.
            if (TextUtils.isEmpty(titleView.getText())) {
                animatorSet.play(fadeIn);
                animatorSet.setDuration(50);
            } else {
                animatorSet.playSequentially(fadeOut, fadeIn);
                animatorSet.setDuration(100);
            }
            animatorSet.start();
        }
    }

    /**
     * Animates navigation icon
     * @param visible Main navigation view visibility
     */
    public final void animateNavigationIcon(boolean visible) {
		// check if can be animated
		if (navigationIconView.getVisibility() == View.VISIBLE) {
			ObjectAnimator mAnimator = null;

			// A single-value ofFloat animates from the current translation. Showing returns the
			// icon to 0 and hiding slides it left by the offset; for example, a 96 px icon gives
			// an offset of 32 and slides to -32.
			if (visible)
				mAnimator = ObjectAnimator.ofFloat(navigationIconView, View.TRANSLATION_X, 0);
			else
				mAnimator = ObjectAnimator.ofFloat(navigationIconView, View.TRANSLATION_X, -translationOffset);

			mAnimator.start();
		}
	}

}
