/*
 * On a detected shake, vibrates the device for 100 milliseconds and then clears the fragment's
 * current selection.
 */
package com.calmetra.mobileshare.ui.contacts;

import android.os.Vibrator;

import com.calmetra.mobilesharelib.util.ShakeListener;

/**
 * Vibrates and clears the selection when a shake is detected
 */
final class VibrationCallback implements ShakeListener {

    private final Vibrator vibrator;
    private final ContactsFragment fragment;

    VibrationCallback(ContactsFragment fragment, Vibrator vibrator) {
        this.fragment = fragment;
        this.vibrator = vibrator;
    }

    @Override
    public void onShake() {
        vibrator.vibrate(100);
        fragment.clearSelection();
    }
}
