/*
 * A touch on the attached view hides the keyboard and, if the search view is expanded with no
 * query, collapses it back to its icon.
 */
package com.calmetra.mobileshare.ui.contacts;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.calmetra.mobileshare.utils.AndroidUtils;

/**
 * Hides the keyboard on touch and collapses the search view when no query was typed
 */
final class SearchViewTouchListener implements View.OnTouchListener {

    private final ContactsFragment fragment;

    SearchViewTouchListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AndroidUtils.hideKeyboard(fragment.getActivity());
        if (fragment.searchView != null && !fragment.searchView.isIconified() &&
                TextUtils.isEmpty(fragment.searchQuery)) {
            fragment.searchView.setIconified(true);
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
