/*
 * Detects shaking from accelerometer events. A rate of change is computed from the sum of the
 * three axes and compared with a threshold. The start callback fires once movement has lasted
 * startDelay ms, and the end callback fires once stillness has lasted endDelay ms, receiving the
 * shake duration. updateRegistration() registers the listener while either callback exists, and
 * release() unregisters it and frees both callbacks.
 */
package fr.pcsoft.wdjava.brightness;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;

final class ShakeDetector implements SensorEventListener {
    private boolean registered;
    private WDCallback startCallback;
    private WDCallback endCallback;
    private int threshold;
    /**
     * Index 0 holds the movement start time and index 1 the stillness start time, both in ms. A
     * value of 0 means not set.
     */
    private final long[] eventTimes;
    private int startDelay;
    private int endDelay;
    private boolean shaking;
    /**
     * These -1 placeholders feed the first speed calculation.
     */
    private float[] lastValues;
    private long lastTime;

    ShakeDetector() {
        super();
        registered = false;
        startCallback = null;
        endCallback = null;
        threshold = 500;
        eventTimes = new long[]{0, 0};
        startDelay = 100;
        endDelay = 100;
        shaking = false;
        lastValues = new float[]{ -1, -1, -1};
        lastTime = 0;
    }

    public void setStartCallback(WDCallback callback) {
        startCallback = callback;
    }

    public void release() throws BrightnessException {
        // When requireAccelerometer() yields null, the callbacks are not released.
        final SensorManager sensorManager = SensorController.requireAccelerometer();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
            if (startCallback != null) {
                startCallback.release();
                startCallback = null;
            }
            if (endCallback != null) {
                endCallback.release();
                endCallback = null;
            }
        }
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The event timestamp is in nanoseconds and is converted to milliseconds.
            final long lCurTime = event.timestamp / 1000000L;

            // On the first event lastTime is 0, so the delay is the whole timestamp and the speed
            // comes out tiny. A delay of 0 makes the float division yield infinity (counted as
            // movement) or NaN when the sum is unchanged (counted as stillness).
            long delay = lCurTime - lastTime;
            float tmpSpeed = event.values[0] + event.values[1] + event.values[2];
            // For example, a sum change of 0.6 over 20 ms gives 0.6 / 20 * 10000 = 300, which is
            // below the default threshold of 500.
            float speed = (Math.abs(tmpSpeed - lastValues[0] - lastValues[1] - lastValues[2]) / delay) * 10000;

            if (speed > threshold) {// Mouvement
                if (eventTimes[0] == 0) {
                    eventTimes[0] = lCurTime;
                }
                if (!shaking && (lCurTime - eventTimes[0]) >= startDelay) {
                    // The movement start is reset to the moment the start callback fires, so the
                    // duration later passed to the end callback is measured from the start
                    // callback and includes endDelay. For example, a start at 1100 and an end at
                    // 1600 passes 500.
                    eventTimes[0] = lCurTime;
                    if (startCallback != null) {
                        startCallback.execute();
                    }
                    shaking = true;
                }
                // Any moving sample clears the stillness timer, so stillness must last endDelay ms
                // without a break.
                eventTimes[1] = 0;
            } else { // Arret mouvement
                if (shaking) {
                    if (eventTimes[1] == 0) {
                        eventTimes[1] = lCurTime;
                    }
                    if ((lCurTime - eventTimes[1]) >= endDelay) {
                        if (endCallback != null) {
                            final WDObjet[] params = new WDObjet[endCallback.getParameterCount()];
                            if (params.length >= 1) {
                                params[0] = WDCallback.wrapLong(lCurTime - eventTimes[0]);
                            }
                            endCallback.execute(params);
                        }
                        shaking = false;
                        eventTimes[0] = 0;
                        eventTimes[1] = 0;
                    }
                } else {
                    // A still sample before shaking has started clears the pending movement start,
                    // so movement must be continuous to reach startDelay.
                    eventTimes[0] = 0;
                }
            }

            lastValues[0] = event.values[0];
            lastValues[1] = event.values[1];
            lastValues[2] = event.values[2];

            lastTime = lCurTime;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void setEndCallback(WDCallback endCallback) {
        this.endCallback = endCallback;
    }

    public void setEndDelay(int endDelay) {
        this.endDelay = endDelay;
    }

    public void setThreshold(int threshold) {
        // The threshold is clamped to the range 0 to 2000, so 3000 becomes 2000 and -5 becomes 0.
        this.threshold = Math.max(0, Math.min(2000, threshold));
    }

    public final boolean isRegistered() {
        return registered;
    }

    public void setStartDelay(int startDelay) {
        this.startDelay = startDelay;
    }

    public void updateRegistration(final SensorManager pSensorManager) {
        if (registered) {
            if (startCallback == null && endCallback == null) {
                pSensorManager.unregisterListener(this, pSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
                registered = false;
            } else {
                // Re-registering while callbacks remain clears the shaking state and the last
                // sample, but eventTimes keeps its values.
                resetState();
            }
        } else if (startCallback != null || endCallback != null) {
            pSensorManager.registerListener(this, pSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
            registered = true;
        }
    }

    private void resetState() {
        shaking = false;
        lastTime = 0;
        lastValues = new float[]{ -1, -1, -1};
    }

}
