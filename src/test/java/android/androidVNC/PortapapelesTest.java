/*
 * Checks the clipboard in both directions with the test server. Server cut text lands in the
 * Android clipboard with a notification. Each paste sends the local text as client cut text,
 * followed by Control+V. With an empty clipboard, pasting sends nothing.
 */
package android.androidVNC;

import static android.androidVNC.ServidorPrueba.tecla;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.text.ClipboardManager;

import org.junit.Test;

public class PortapapelesTest extends PruebaBase {
	@Test
	public void copiaDelServidorYPegaConControlV() throws Exception {
		conectar();
		ClipboardManager portapapeles = (ClipboardManager) actividad.getSystemService(Context.CLIPBOARD_SERVICE);

		// Server cut text: type 3, three padding bytes, length 4, then the four text bytes the
		// next line waits for.
		servidor.enviar(ServidorPrueba.hex("03 000000 00000004 686f6c61"));
		esperar(() -> "hola".equals(String.valueOf(portapapeles.getText())));
		NotificationManager notificaciones = (NotificationManager) actividad.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Copiar", shadowOf(shadowOf(notificaciones).getAllNotifications().get(0)).getContentTitle());

		portapapeles.setText("adios");
		Copiar_y_Pegar.pegar(actividad);
		Pegar.pegar(actividad, actividad.vncCanvas);
		// Each paste is expected as cut text with the five bytes of adios, then Control down, v
		// down, v up, Control up. Both paste paths must produce these five messages in this order.
		String[] pegar = { "06000000" + "00000005" + "6164696f73", tecla(true, 0xffe3), tecla(true, 'v'), tecla(false, 'v'), tecla(false, 0xffe3) };
		String[] dosVeces = new String[10];
		System.arraycopy(pegar, 0, dosVeces, 0, 5);
		System.arraycopy(pegar, 0, dosVeces, 5, 5);
		recibe(dosVeces);
	}

	@Test
	public void pegarSinTextoNoEnviaNada() throws Exception {
		conectar();
		Copiar_y_Pegar.pegar(actividad);
		Pegar.pegar(actividad, actividad.vncCanvas);
		// A marker the test sends itself, so once it arrives any message a paste had sent would
		// already have come before it.
		actividad.vncCanvas.rfb.writeClientCutText("fin");
		recibe("0600000000000003" + "66696e");
		// Exactly one cut text, the marker, and no key events of type 04 at all.
		assertEquals(1, servidor.mensajes.stream().filter(m -> m.startsWith("06")).count());
		assertTrue(servidor.mensajes.stream().noneMatch(m -> m.startsWith("04")));
	}
}
