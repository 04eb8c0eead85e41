/*
 * Pans the VNC view from sensor readings. Fake accelerometer, orientation and magnetic sensors are
 * added to Robolectric's SensorManager, and readings are pushed to the registered listeners. The
 * activity's absolute position and the canvas scroll are checked together, through registering,
 * removing one sensor, removing all, and an unknown sensor type.
 */
package android.androidVNC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.openintents.provider.Hardware;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

public class SensoresTest extends PruebaBase {
	SensorManager sensores;
	Sensores panoramica;

	@Before
	public void abrir() throws Exception {
		conectar();
		sensores = (SensorManager) actividad.getSystemService(Context.SENSOR_SERVICE);
		for (int tipo : new int[] { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_ORIENTATION, Sensor.TYPE_MAGNETIC_FIELD })
			shadowOf(sensores).addSensor(ShadowSensor.newInstance(tipo));
		panoramica = Sensores.Instancia(actividad, actividad.vncCanvas);
	}

	private void leer(int tipo, float x, float y, float z) {
		shadowOf(sensores).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(sensores.getDefaultSensor(tipo), new float[] { x, y, z }).build());
	}

	/** La posicion absoluta y el desplazamiento del canvas */
	private void posicion(int x, int y) {
		assertEquals(x, actividad.absoluteXPosition);
		assertEquals(y, actividad.absoluteYPosition);
		assertEquals(x, actividad.vncCanvas.getScrollX());
		assertEquals(y, actividad.vncCanvas.getScrollY());
	}

	@Test
	public void desplazaLaVistaConLosSensores() {
		assertEquals(Hardware.Preferences.CONTENT_URI, shadowOf(actividad).getNextStartedActivity().getData());
		assertTrue(panoramica.registrar(Sensores.ACELEROMETRO));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, actividad.getRequestedOrientation());
		// SensorManager entrega el acelerometro y el compas con el signo cambiado (convencion de la interfaz antigua)
		leer(Sensor.TYPE_ACCELEROMETER, 0, 0, 0);
		// After a zero reading, (15, 5, 15) moves the view to (20, 20).
		leer(Sensor.TYPE_ACCELEROMETER, 15, 5, 15);
		posicion(20, 20);
		panoramica.quitar(Sensores.ACELEROMETRO);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, actividad.getRequestedOrientation());
		// Once the accelerometer is removed and the orientation is back to user, its readings no
		// longer move the view.
		leer(Sensor.TYPE_ACCELEROMETER, -20, -20, -20);
		posicion(20, 20);

		assertTrue(panoramica.registrar(Sensores.ORIENTACION));
		leer(Sensor.TYPE_ORIENTATION, 0, 0, 0);
		leer(Sensor.TYPE_ORIENTATION, 0, -20, 0);
		// A second value of -20 on the orientation sensor moves only x by 20, from (20, 20) to
		// (40, 20).
		posicion(40, 20);
		assertTrue(panoramica.registrar(Sensores.BRUJULA));
		leer(Sensor.TYPE_MAGNETIC_FIELD, 0, 0, 0);
		leer(Sensor.TYPE_MAGNETIC_FIELD, -5, -5, 0);
		// The compass works alongside the orientation sensor: (-5, -5) moves both axes by 20, to
		// (60, 40).
		posicion(60, 40);
		// The no-argument quitar removes every sensor, so a later orientation reading changes
		// nothing.
		panoramica.quitar();
		leer(Sensor.TYPE_ORIENTATION, 0, -40, 0);
		posicion(60, 40);
	}

	@Test
	public void sensorDesconocidoAvisa() {
		// Type 7 makes registrar return false and open an alert.
		assertFalse(panoramica.registrar(7));
		assertEquals("Sensor no disponible", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
