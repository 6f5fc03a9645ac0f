/*
 * A scheduled job that, when run, installs a new AxisListener in SensorController's shared field
 * and registers it for the orientation sensor. The listener stores one axis value into this task
 * and finishes it.
 */
package fr.pcsoft.wdjava.brightness;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.utils.DeviceModel;
import fr.pcsoft.wdjava.core.utils.JobScheduler;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;

final class OrientationTask extends JobScheduler {
    final int axis;
    final SensorManager sensorManager;

    @Override
    protected void execute() {
        // This replaces whatever listener the shared static field held before.
        SensorController.sensorListener = new AxisListener(this);
        // A Nexus 5 running Marshmallow gets the GAME rate. All other devices get the FASTEST
        // rate.
        final boolean freesHandFulOfCPU = PlatformUtils.isDeviceModel(DeviceModel.NEXUS_5) && PlatformUtils.isAndroidVersion(AndroidVersion.MARSHMALLOW);
        sensorManager.registerListener(SensorController.sensorListener
                , sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION)
                , freesHandFulOfCPU?SensorManager.SENSOR_DELAY_GAME:SensorManager.SENSOR_DELAY_FASTEST);
    }

    OrientationTask(int axis, SensorManager sensorManager) {
        super();
        this.axis = axis;
        this.sensorManager = sensorManager;
    }
}
