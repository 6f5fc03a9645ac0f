package fr.pcsoft.wdjava.brightness;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import fr.pcsoft.wdjava.core.Procedure;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.messages.Messages;

/**
 * Capteurs de l'appareil : lecture d'un axe de l'orientation, suivi de l'orientation et détection des secousses.
 */
public final class SensorController {

	// Écouteur de la lecture ponctuelle en cours (retiré une fois la valeur lue)
	static SensorEventListener sensorListener;
	private static OrientationDetector orientationDetector;
	private static ShakeDetector shakeDetector;

	private static SensorManager requireSensor(int type) throws BrightnessException {
		SensorManager sensorManager = (SensorManager) WDApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager == null || sensorManager.getDefaultSensor(type) == null) {
			throw new BrightnessException(Messages.getBundleText("ERR_CAPTEUR_ABSENT"));
		}
		return sensorManager;
	}

	static SensorManager requireOrientation() throws BrightnessException {
		return requireSensor(Sensor.TYPE_ORIENTATION);
	}

	static SensorManager requireAccelerometer() throws BrightnessException {
		return requireSensor(Sensor.TYPE_ACCELEROMETER);
	}

	/**
	 * Lit une fois un axe de l'orientation (1 : azimut, 2 : inclinaison, 4 : roulis), en degrés.
	 * À appeler hors du thread principal, qui reçoit la mesure.
	 */
	public static int getOrientation(int axis) throws Exception {
		SensorManager sensorManager = requireOrientation();
		OrientationTask task = new OrientationTask(axis, sensorManager);
		try {
			task.executeAndWait();
		} finally {
			sensorManager.unregisterListener(sensorListener);
			sensorListener = null;
		}
		return (Integer) task.getResult();
	}

	/**
	 * Appelle la procédure à chaque changement d'orientation de plus de threshold degrés sur un des axes du masque
	 * (procédure null : le suivi s'arrête).
	 */
	public static void detectOrientation(Procedure procedure, int axisMask, int threshold, int sensorDelay) throws BrightnessException {
		SensorManager sensorManager = requireOrientation();
		if (orientationDetector == null) {
			orientationDetector = new OrientationDetector();
		}
		orientationDetector.setCallback(procedure != null ? WDCallback.create(procedure, -1, true) : null);
		orientationDetector.setAxisMask(axisMask);
		orientationDetector.setThreshold(threshold);
		orientationDetector.setSensorDelay(sensorDelay);
		orientationDetector.updateRegistration(sensorManager);
	}

	/**
	 * Appelle start au début d'une secousse, end (avec sa durée en ms) à sa fin ; les deux null : la détection s'arrête.
	 */
	public static void detectShake(Procedure start, Procedure end, int threshold, int startDelay, int endDelay) throws BrightnessException {
		SensorManager sensorManager = requireAccelerometer();
		if (shakeDetector == null) {
			shakeDetector = new ShakeDetector();
		}
		shakeDetector.setStartCallback(start != null ? WDCallback.create(start, -1, true) : null);
		shakeDetector.setEndCallback(end != null ? WDCallback.create(end, -1, true) : null);
		shakeDetector.setThreshold(threshold);
		shakeDetector.setStartDelay(startDelay);
		shakeDetector.setEndDelay(endDelay);
		shakeDetector.updateRegistration(sensorManager);
	}
}
