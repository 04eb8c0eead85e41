package android.androidVNC;

import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Inicio del programa bajo Robolectric (README), no una prueba: abre androidVNC con el host y el
 * puerto que se le dan (-Dhost, -Dpuerto), pulsa conectar, abre la VncCanvasActivity que eso lanza,
 * espera la pantalla remota e imprime su tamaño
 */
public class Arranque extends PruebaBase {
	@Test
	public void arrancar() {
		conectar(System.getProperty("host", "localhost"), Integer.getInteger("puerto", 5900));
		assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()), actividad.isFinishing());
		Bitmap pantalla = actividad.vncCanvas.bitmapData.mbitmap;
		esperar(() -> pantalla.getPixel(0, 0) != 0);
		System.out.printf("Pantalla remota: %dx%d, color en (0,0) #%06x%n", pantalla.getWidth(), pantalla.getHeight(),
				pantalla.getPixel(0, 0) & 0xffffff);
	}
}
