/*
 * Checks that Screenshot.nuevo saves the visible part of the VNC view as a JPEG under
 * /sdcard/screenshot and announces it with a toast and a notification. When a name is already
 * taken, the next capture is saved as (0), then as (1).
 */
package android.androidVNC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.imageio.ImageIO;

public class ScreenshotTest extends PruebaBase {
	@Test
	public void guardaLaParteVisibleConAvisoYNombreNuevo() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Calendar hoy = new GregorianCalendar();
		// Calendar.MONTH counts from zero, hence the + 1, and the parts are joined with no padding
		// or separators.
		String nombre = "screenshot" + hoy.get(Calendar.DATE) + (hoy.get(Calendar.MONTH) + 1) + hoy.get(Calendar.YEAR);
		File primera = new File("/sdcard/screenshot/" + nombre + ".jpeg");
		File segunda = new File("/sdcard/screenshot/" + nombre + "(0).jpeg");
		File tercera = new File("/sdcard/screenshot/" + nombre + "(1).jpeg");
		// Earlier captures are removed so that the first save takes the bare name.
		primera.delete();
		segunda.delete();
		tercera.delete();
		conectar();
		// This waits until the server's colour has reached the far corner of the bitmap, so the
		// whole frame is in place before capturing.
		esperar(() -> actividad.vncCanvas.bitmapData.mbitmap.getPixel(ServidorPrueba.ANCHO - 1, ServidorPrueba.ALTO - 1) == ServidorPrueba.COLOR);

		assertTrue(Screenshot.nuevo(actividad, actividad.vncCanvas));
		assertEquals("Captura de pantalla: " + nombre + ".jpeg", ShadowToast.getTextOfLatestToast());
		assertTrue(Screenshot.nuevo(actividad, actividad.vncCanvas));
		assertEquals("Captura de pantalla: " + nombre + "(0).jpeg", ShadowToast.getTextOfLatestToast());
		NotificationManager notificaciones = (NotificationManager) actividad.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Captura de pantalla", shadowOf(shadowOf(notificaciones).getAllNotifications().get(0)).getContentTitle());

		comprobar(segunda);
		// The second save took the (0) name because this file was left in place.
		assertTrue(primera.exists());

		// Con zoom 1.1 se guarda la parte visible: el recorte ampliado al tamaño de la vista
		actividad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(Screenshot.nuevo(actividad, actividad.vncCanvas));
		comprobar(tercera);
	}

	/** Tamaño de la vista (uno de redondeo) y el color del servidor en el centro */
	private void comprobar(File archivo) throws IOException {
		BufferedImage imagen = ImageIO.read(archivo);
		assertEquals(actividad.vncCanvas.getWidth(), imagen.getWidth(), 1);
		assertEquals(actividad.vncCanvas.getHeight(), imagen.getHeight(), 1);
		int color = imagen.getRGB(imagen.getWidth() / 2, imagen.getHeight() / 2);
		// Shifts of 0, 8 and 16 compare blue, green and red and skip alpha. A tolerance of 4
		// levels absorbs JPEG loss.
		for (int desplazamiento = 0; desplazamiento < 24; desplazamiento += 8)
			assertEquals(ServidorPrueba.COLOR >> desplazamiento & 0xff, color >> desplazamiento & 0xff, 4);
	}
}
