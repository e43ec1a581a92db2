/*
 * Calls onShake when a gyroscope event exceeds the sensibility threshold on enough axes; events
 * from other sensor types are ignored.
 */
package app.response;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Override the onShake method
 *
 */

public abstract class ShakeListener implements SensorEventListener {
    private final float sensibility;

    public abstract void onShake();

    public ShakeListener(float sensibility) {
        this.sensibility = sensibility;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_GYROSCOPE) {
            return;
        }

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // Counts axes whose absolute reading is strictly above sensibility. With sensibility 3,
        // the reading (4, -5, 1) counts 2 and fires, while (4, 1, 1) counts 1 and does not.
        int invalid = 0;

        if (Math.abs(x) > sensibility) {
            invalid++;
        }
        if (Math.abs(y) > sensibility) {
            invalid++;
        }
        if (Math.abs(z) > sensibility) {
            invalid++;
        }

        // 至少两个轴超过阈值才算摇动
        if (invalid > 1) {
            onShake();
        }
    }

}
