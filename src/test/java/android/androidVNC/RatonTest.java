/*
 * Sends touch and key input to the connected VncCanvasActivity and checks the pointer and key
 * messages that the scripted server records, along with scrolling, orientation and closing. Server
 * coordinates are relative to the canvas, so screen y values are shifted by the canvas top.
 */
package android.androidVNC;

import static android.androidVNC.ServidorPrueba.puntero;
import static android.androidVNC.ServidorPrueba.tecla;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RatonTest extends PruebaBase {
	int arriba;

	@Before
	public void abrir() throws Exception {
		conectar();
		// Touches are dispatched in window coordinates, so a touch at y 50 is expected at the
		// server as 50 - arriba.
		arriba = actividad.vncCanvas.getTop();
	}

	private void tocar(int accion, long tiempo, int x, int y) {
		actividad.dispatchTouchEvent(MotionEvent.obtain(0, tiempo, accion, x, y, 0));
	}

	private void teclear(int accion, int tecla) {
		actividad.dispatchKeyEvent(new KeyEvent(accion, tecla));
	}

	@Test
	public void tocarHaceClicYPulsarMedioSegundoArrastra() {
		tocar(MotionEvent.ACTION_DOWN, 0, 100, 50);
		// A down and an up 200 ms apart make a click: button 1 pressed, then released at the same
		// point.
		tocar(MotionEvent.ACTION_UP, 200, 100, 50);
		recibe(puntero(1, 100, 50 - arriba), puntero(0, 100, 50 - arriba));
		servidor.mensajes.clear();

		tocar(MotionEvent.ACTION_DOWN, 1000, 100, 50);
		// The finger is held for 500 ms of main-looper time, and the later move is expected with
		// button 1 still down, so the touch becomes a drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		tocar(MotionEvent.ACTION_MOVE, 1600, 150, 60);
		tocar(MotionEvent.ACTION_UP, 1700, 150, 60);
		recibe(puntero(1, 100, 50 - arriba), puntero(1, 150, 60 - arriba), puntero(0, 150, 60 - arriba));
	}

	@Test
	public void moverCercaDelBordeDesplazaLaVista() {
		int ancho = actividad.getWindowManager().getDefaultDisplay().getWidth();
		tocar(MotionEvent.ACTION_DOWN, 0, 50, 200);
		// Ten pixels from the right edge the view scrolls by 30, so the pointer goes out at (ancho
		// - 10) + 30 = ancho + 20.
		tocar(MotionEvent.ACTION_MOVE, 50, ancho - 10, 200);
		assertEquals(30, actividad.absoluteXPosition);
		assertEquals(30, actividad.vncCanvas.getScrollX());
		recibe(puntero(0, ancho + 20, 200 - arriba));
	}

	@Test
	public void teclas() {
		teclear(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
		teclear(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
		teclear(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
		teclear(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		teclear(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		// The centre key clicks at the canvas's own mouse position, not at a touch point.
		int x = actividad.vncCanvas.mouseX, y = actividad.vncCanvas.mouseY;
		recibe(tecla(true, 'a'), tecla(false, 'a'), tecla(true, 0xff0d), puntero(1, x, y), puntero(0, x, y));

		teclear(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, actividad.getRequestedOrientation());
		teclear(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, actividad.getRequestedOrientation());
	}

	@Test
	public void atrasDesconectaYCierraSinError() {
		teclear(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(actividad.disconnect);
		assertTrue(actividad.isFinishing());
		// cerrado is set once the server's read fails, which happens when the client closes the
		// socket.
		esperar(() -> servidor.cerrado);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
	}
}
