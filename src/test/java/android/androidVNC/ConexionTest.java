/*
 * Checks the canvas against the test server: the bitmap takes the server's size and colour. A
 * refused connection ends the activity with the cause in a toast.
 */
package android.androidVNC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

public class ConexionTest extends PruebaBase {
	@Test
	public void muestraLaPantallaDelServidor() throws Exception {
		conectar();
		Bitmap pantalla = actividad.vncCanvas.bitmapData.mbitmap;
		// The bitmap exists before the first update is read on the connection thread, so the test
		// polls the bottom-right pixel until it holds the server colour.
		esperar(() -> pantalla.getPixel(ServidorPrueba.ANCHO - 1, ServidorPrueba.ALTO - 1) == ServidorPrueba.COLOR);
		assertEquals(ServidorPrueba.ANCHO, pantalla.getWidth());
		assertEquals(ServidorPrueba.ALTO, pantalla.getHeight());
		assertEquals(ServidorPrueba.COLOR, pantalla.getPixel(0, 0));
	}

	@Test
	public void sinServidorMuestraLaCausaYCierra() throws Exception {
		// Binding port 0 and closing it yields a free port, so the connect is refused and the
		// thread's catch shows the ConnectException.
		ServerSocket libre = new ServerSocket(0);
		libre.close();
		conectar("localhost", libre.getLocalPort());
		assertTrue(actividad.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));
	}
}
