/*
 * Keeps the latest three accelerometer values in accel. They are copied under a lock on this
 * object, and DiagnosticsMonitor reads them under the same lock, so a reader never sees a
 * half-updated triple.
 */
package unnamed;

import android.hardware.SensorListener;
import android.hardware.SensorManager;

public final class SensorReader implements SensorListener {
	public float[] accel = new float[3];
	public SensorManager sensorManager;
	public SensorReader()
	{
		// "sensor" is the SensorManager service name for the platform's sensors.
		this.sensorManager = (SensorManager)Engine.context.getSystemService("sensor");
		int i = 0;
		while (i < 3) {
			this.accel[i] = 0f;
			i++;
		}
	}
	@Override
	public final void onAccuracyChanged(int sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(int sensor, float[] values)
	{
		// 2 is the accelerometer
		if (sensor == 2) {
			synchronized (this) {
				for (int i = 0; i < 3; i++) {
					this.accel[i] = values[i];
				}
			}
		}
	}
}
