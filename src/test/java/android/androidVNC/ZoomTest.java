/*
 * Checks zooming of the VNC view from the volume keys and the on-screen controls, the reset back
 * to scale 1, and the alert at the lower limit. The scale is read both from Zoom and from the
 * canvas image matrix.
 */
package android.androidVNC;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.Display;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ZoomTest extends PruebaBase {
	Zoom zoom;

	@Before
	public void abrir() throws Exception {
		conectar();
		zoom = Zoom.Instancia(actividad, actividad.vncCanvas);
	}

	private void escala(float esperada) {
		float[] valores = new float[9];
		actividad.vncCanvas.getImageMatrix().getValues(valores);
		// Zoom's own value and the matrix's x scale must agree within 0.001.
		assertEquals(esperada, zoom.getZoom(), 0.001);
		assertEquals(esperada, valores[Matrix.MSCALE_X], 0.001);
	}

	@Test
	public void volumenYControlesAmplianYResetVuelveAlInicio() {
		actividad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		actividad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// Each volume-up adds 0.1, so two of them take the scale from 1 to 1.2.
		escala(1.2f);
		NotificationManager notificaciones = (NotificationManager) actividad.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Zoom realizado", shadowOf(shadowOf(notificaciones).getAllNotifications().get(0)).getContentTitle());
		Display pantalla = actividad.getWindowManager().getDefaultDisplay();
		// After zooming, the client asks for an update of the visible area: type 3, flag 1, then
		// x, y and the display's width and height as 16-bit hex.
		recibe(String.format("0301%04x%04x%04x%04x", actividad.absoluteXPosition, actividad.absoluteYPosition,
				pantalla.getWidth(), pantalla.getHeight()));

		// Los controles de zoom: menos y mas
		FullMouseMode.zoom_control.getChildAt(0).performClick();
		escala(1.1f);
		FullMouseMode.zoom_control.getChildAt(1).performClick();
		escala(1.2f);

		FullMouseMode.reset.performClick();
		// Reset asks for confirmation: the positive button applies it, and idling runs what it
		// posts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		escala(1f);
		assertEquals(0, actividad.absoluteXPosition);
		assertEquals(0, actividad.absoluteYPosition);
		assertEquals(ServidorPrueba.ANCHO, actividad.vncCanvas.getImageWidth());
	}

	@Test
	public void fueraDeLosLimitesAvisaYNoCambia() {
		for (int i = 0; i < 4; i++)
			actividad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		// Three steps down reach 0.7. The fourth is refused, so the scale stays where it is and an
		// alert is shown.
		escala(0.7f);
		assertEquals("Límite de zoom", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
