/*
 * Routes clicks on the contacts screen to the fragment it was built with. The start-share button
 * goes through the static ContactsFragment.onStartShareClicked, the info icon opens the share
 * dialog, and any other view id is ignored.
 */
package com.calmetra.mobileshare.ui.contacts;

import android.view.View;

import pt.vodafone.liveontv.R;

/**
 * Listener for click events in contacts fragment's components
 */
final class ButtonClickListener implements View.OnClickListener {

    private final ContactsFragment fragment;

    ButtonClickListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.ll_start_share_button:
                ContactsFragment.onStartShareClicked(fragment);
                break;
            case R.id.iv_info_icon_button:
                fragment.showShareDialog();
                break;
            default:
                break;
        }
    }
}
