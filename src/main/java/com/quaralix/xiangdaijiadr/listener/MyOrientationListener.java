/*
 * Wraps the system orientation sensor and forwards heading readings to a single callback. start
 * registers this object with the SensorManager at UI rate and stop unregisters it. The callback is
 * set separately and may be set before or after start. Each sensor event is compared with the
 * previous reading, and only changes larger than one degree are passed on.
 */
package com.quaralix.xiangdaijiadr.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports the device's heading (degrees, 0 = north) from the orientation sensor, when it turns by
 * more than one degree.
 */
public class MyOrientationListener implements SensorEventListener {
    private SensorManager sensorManager;
    /**
     * Set by start and cleared by stop. It becomes true even when no orientation sensor exists, so
     * it reflects what was requested rather than whether registration happened.
     */
    private boolean started;
    /**
     * Last reading seen, whether or not it was reported. It starts at 0.
     */
    private float lastX;
    private OnOritationListener mOnOritationListener;

    public MyOrientationListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setmOnOritationListener(OnOritationListener listener) {
        mOnOritationListener = listener;
    }

    public boolean isStarted() {
        return started;
    }

    @SuppressWarnings("deprecation")
    public void start() {
        // On a device without this sensor, nothing is registered and no events ever arrive.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
        started = true;
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        started = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        // Example: with lastX at 10.0, a reading of 10.8 differs by 0.8 and is not reported, while
        // 11.5 differs by 1.5 and is. The difference is plain subtraction, so a move across north
        // from 359.5 to 0.3 counts as 359.2 and is reported.
        if (Math.abs(x - lastX) > 1.0 && mOnOritationListener != null) {
            mOnOritationListener.onOritationChanged(x);
        }
        // Updated on every event, so a slow drift of less than one degree per event is never
        // reported.
        lastX = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnOritationListener {
        void onOritationChanged(float x);
    }
}
