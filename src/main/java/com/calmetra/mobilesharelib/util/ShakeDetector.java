/*
 * start() looks up the sensor manager and registers this object on the default accelerometer at UI
 * rate. onSensorChanged turns each reading into g and calls the public listener field when both
 * the threshold and the interval test pass.
 */
package com.calmetra.mobilesharelib.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer from start() until its owner unregisters it from sensorManager, and
 * tells the listener when the device is shaken: an acceleration above 2.5 g, at most once a
 * second.
 */
public class ShakeDetector implements SensorEventListener {

    private static final float SHAKE_THRESHOLD_G = 2.5F;
    private static final long SHAKE_INTERVAL_MS = 1000L;

    private final Context context;
    public ShakeListener listener;
    /**
     * Public so that its owner can unregister this listener. It stays null until start() runs.
     */
    public SensorManager sensorManager;
    private long lastShake;

    public ShakeDetector(Context context) {
        this.context = context;
    }

    public void start() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Dividing by standard gravity gives units of g, so a device at rest reads about 1 g from
        // gravity alone.
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        // Magnitude of the three axes: (2, 1.5, 1) g gives about 2.69 g, above 2.5. lastShake
        // starts at 0, so the first shake passes the interval test.
        if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD_G && now - lastShake > SHAKE_INTERVAL_MS) {
            // Updated even when no listener is set, so that shake still starts the one-second
            // quiet period.
            lastShake = now;
            if (listener != null) {
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
