/*
 * Reads one axis from a single orientation sensor event into the owning task and then finishes the
 * task. Once the task reports itself finished, later events are ignored, so only the first reading
 * is kept.
 */
package fr.pcsoft.wdjava.brightness;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class AxisListener implements SensorEventListener {
    final OrientationTask task;

    @Override
    public void onSensorChanged(final SensorEvent event) {
        if (!task.isFinished()) {
            // Axis codes 1, 2 and 4 select values[0], values[1] and values[2]. Any other code sets
            // no result.
            switch(task.axis) {
                case 1:
                    task.setResult(new Integer((int) event.values[0]));
                    break;
                case 2:
                    task.setResult(new Integer((int) event.values[1]));
                    break;
                case 4:
                    task.setResult(new Integer((int) event.values[2]));
                    break;
            }
            // This runs even when no axis matched, so an unknown axis code still ends the task,
            // just without a result.
            task.finish();
        }
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
    }

    AxisListener(OrientationTask task) {
        super();
        this.task = task;
    }

}
