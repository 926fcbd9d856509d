package com.calmetra.mobilesharelib.util;

/**
 * Told when the user shakes the device.
 */
public interface ShakeListener {
    void onShake();
}
