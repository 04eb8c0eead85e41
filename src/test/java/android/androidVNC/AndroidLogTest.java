package android.androidVNC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AndroidLogTest extends PruebaBase {
	@Test
	public void cuentaTramasEnviadasRecibidasYErroneas() throws Exception {
		conectar();
		// Tras leer la pantalla el cliente pide la siguiente actualizacion
		recibe(String.format("0301%08x%04x%04x", 0, ServidorPrueba.ANCHO, ServidorPrueba.ALTO));
		servidor.enviar(new byte[] { 99 });
		esperar(() -> servidor.cerrado && actividad.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Mensaje desconocido del servidor: 99"));
		// Enviadas: la version y ClientInit mas lo que el servidor ha recibido; correctas: ServerInit y la pantalla
		assertEquals("<b>[Info]</b> Tramas Enviadas: " + (servidor.mensajes.size() + 2)
				+ " Tramas Recibidas: Correctas:2 Erroneas: 1\n", AndroidLog.Instancia().FramestoString());
		assertTrue(Files.readString(Paths.get("/data/data/android.androidVNC/androidVNC.html")).startsWith("<html><body>"));
	}

	@Test
	public void sinFicheroSigueSinLog() {
		// Una carpeta con el nombre del log: el fichero no se puede abrir
		File fichero = new File("/data/data/android.androidVNC/androidVNC.html");
		fichero.delete();
		fichero.mkdir();
		AndroidLog.Instancia().log("prueba", "sin fichero");
		fichero.delete();
		AndroidLog.setsaveLog(true);
	}
}
