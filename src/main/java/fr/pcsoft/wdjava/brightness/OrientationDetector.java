/*
 * Watches the orientation sensor and passes per-axis readings to a WDCallback, but only when an
 * enabled axis has moved more than the threshold since the last reading that was sent. The setters
 * only store configuration. updateRegistration() registers the listener when a callback exists and
 * unregisters it when none does, and release() unregisters it and frees the callback. The sensor
 * delay is read only at registration, so changing it later takes effect at the next registration.
 */
package fr.pcsoft.wdjava.brightness;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;

final class OrientationDetector implements SensorEventListener {
    private boolean registered;
    private WDCallback callback;
    private int sensorDelay;
    private int axisMask;
    /**
     * These start at Float.MAX_VALUE so the first event on any enabled axis exceeds any threshold
     * and is always sent.
     */
    private final float[] lastValues;
    private int threshold;

    OrientationDetector() {
        super();
        registered = false;
        callback = null;
        sensorDelay = SensorManager.SENSOR_DELAY_GAME;
        axisMask = 7;
        lastValues = new float[]{Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        threshold = 0;
    }

    public void release() throws BrightnessException {
        // If requireOrientation() yields null, nothing is unregistered and the callback is kept.
        final SensorManager sensorManager = SensorController.requireOrientation();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION));
            if (callback != null) {
                callback.release();
                callback = null;
            }
        }
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION && callback != null) {
            boolean send = false;
            // The array is sized to the callback's parameter count. Axes beyond that count are not
            // passed but can still trigger a send, and slots past index 2 stay null.
            final WDObjet[] tabObjets = new WDObjet[callback.getParameterCount()];
            if ((axisMask & 0x01) == 0x01) {
                if (tabObjets.length >= 1) {
                    // Readings are truncated to int, so 15.9 is passed as 15.
                    tabObjets[0] = WDCallback.wrapInt((int) event.values[0]);
                }
                // For example, with a threshold of 5 and a last sent value of 10, a reading of
                // 15.9 differs by 5.9 and triggers a send, while 14.9 does not.
                if (Math.abs(lastValues[0] - event.values[0]) > threshold) {
                    send = true;
                }
            } else if (tabObjets.length >= 1) {
                // A disabled axis is passed as 0 and never triggers a send.
                tabObjets[0] = WDCallback.wrapInt(0);
            }
            if ((axisMask & 0x02) == 0x02) {
                if (tabObjets.length >= 2) {
                    tabObjets[1] = WDCallback.wrapInt((int) event.values[1]);
                }
                if (Math.abs(lastValues[1] - event.values[1]) > threshold) {
                    send = true;
                }
            } else if (tabObjets.length >= 2) {
                tabObjets[1] = WDCallback.wrapInt(0);
            }
            if ((axisMask & 0x04) == 0x04) {
                if (tabObjets.length >= 3) {
                    tabObjets[2] = WDCallback.wrapInt((int) event.values[2]);
                }
                if (Math.abs(lastValues[2] - event.values[2]) > threshold) {
                    send = true;
                }
            } else if (tabObjets.length >= 3) {
                tabObjets[2] = WDCallback.wrapInt(0);
            }
            // The last values are updated only after a send, so slow drift accumulates until it
            // passes the threshold. With an axis mask of 0, nothing is ever sent.
            if (send) {
                callback.execute(tabObjets);
                lastValues[0] = event.values[0];
                lastValues[1] = event.values[1];
                lastValues[2] = event.values[2];
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void setCallback(WDCallback callback) {
        this.callback = callback;
    }

    public void setSensorDelay(int sensorDelay) {
        // Code 2 maps to FASTEST and 3 to GAME. Every other code falls back to NORMAL, whereas the
        // constructor default is GAME.
        switch (sensorDelay) {
            case 2:
                this.sensorDelay = SensorManager.SENSOR_DELAY_FASTEST;
                break;
            case 3:
                this.sensorDelay = SensorManager.SENSOR_DELAY_GAME;
                break;
            default:
                this.sensorDelay = SensorManager.SENSOR_DELAY_NORMAL;
                break;
        }
    }

    public void setAxisMask(int axisMask) {
        this.axisMask = axisMask;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public final boolean isRegistered() {
        return registered;
    }

    /**
     * The registered flag changes only here, and the listener is registered only while a callback
     * is set.
     */
    public void updateRegistration(final SensorManager sensorManager) {
        if (registered) {
            if (callback == null) {
                sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION));
                registered = false;
            }
        } else if (callback != null) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), sensorDelay);
            registered = true;
        }
    }

}
