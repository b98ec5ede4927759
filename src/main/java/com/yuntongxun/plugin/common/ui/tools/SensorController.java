/*
 * Turns proximity readings into on/off changes for one listener. registerSensorCallback resets the
 * last state and starts listening, and each reading is compared to a distance threshold. Only
 * changes are passed on, until removeSensorCallback stops it.
 */
package com.yuntongxun.plugin.common.ui.tools;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the proximity sensor: reports on (nothing near, e.g. the phone away from the ear) or
 * off (something near).
 */
public class SensorController implements SensorEventListener {

    public interface OnSensorCallbackListener {
        void onSensorEvent(boolean isOn);
    }

    private final SensorManager mSensorManager;
    private final Sensor mSensor;
    private OnSensorCallbackListener mListener;
    private Boolean mLastOn;

    public SensorController(Context context) {
        mSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        // Null when the device has no proximity sensor; registering then does nothing and no event
        // arrives.
        mSensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    public void registerSensorCallback(OnSensorCallbackListener listener) {
        mListener = listener;
        // Clearing the last state makes the first reading after registering always reach the
        // listener.
        mLastOn = null;
        if (mSensorManager != null && mSensor != null) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void removeSensorCallback() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        mListener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.values == null || event.values.length == 0 || mSensor == null) {
            return;
        }
        // The threshold is the smaller of the sensor's range and 5. A sensor with range 5 that
        // reports only 0 or 5 gives off and on; one with range 8 reads on from 5 up.
        boolean on = event.values[0] >= Math.min(mSensor.getMaximumRange(), 5f);
        if (mLastOn != null && mLastOn == on) {
            return;
        }
        mLastOn = on;
        if (mListener != null) {
            mListener.onSensorEvent(on);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
