package android.androidVNC;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base de las pruebas: la memoria del dispositivo y los objetos unicos de cada proceso empiezan de
 * nuevo, y la conexion se abre como la abre el usuario desde androidVNC
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {
	VncCanvasActivity actividad;
	ServidorPrueba servidor;
	// Las instancias de las pruebas anteriores siguen alcanzables: su finalize() borraria la nueva
	static final List<Object> anteriores = new ArrayList<Object>();

	@Before
	public void reiniciar() throws Exception {
		new File("/data/data/android.androidVNC").mkdirs();
		new File("/sdcard").mkdirs();
		for (Class<?> clase : new Class<?>[] { Zoom.class, Notificacion.class, Sensores.class, AndroidLog.class }) {
			Field instancia = clase.getDeclaredField("instancia");
			instancia.setAccessible(true);
			anteriores.add(instancia.get(null));
			instancia.set(null, null);
		}
	}

	@After
	public void desconectar() {
		if (actividad != null) {
			actividad.disconnect = true;
			actividad.vncCanvas.closeConnection();
		}
	}

	/** Se conecta a un servidor guionizado nuevo */
	void conectar() throws IOException {
		servidor = new ServidorPrueba();
		conectar("localhost", servidor.socket.getLocalPort());
	}

	/** Pulsa conectar en androidVNC con ese host y puerto, abre la actividad que lanza y espera la pantalla o su cierre */
	void conectar(String host, int puerto) {
		androidVNC inicio = Robolectric.setupActivity(androidVNC.class);
		inicio.host.setText(host);
		inicio.puerto.setText("" + puerto);
		inicio.conectar.performClick();
		actividad = Robolectric.buildActivity(VncCanvasActivity.class, shadowOf(inicio).getNextStartedActivity()).setup().get();
		esperar(() -> actividad.isFinishing() || actividad.vncCanvas.getDrawable() != null);
	}

	static void esperar(BooleanSupplier condicion) {
		long fin = System.currentTimeMillis() + 10000;
		while (!condicion.getAsBoolean()) {
			assertTrue("tiempo agotado", System.currentTimeMillis() < fin);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
	}

	/** Espera a que el servidor reciba esos mensajes, en ese orden */
	void recibe(String... esperados) {
		esperar(() -> {
			int i = 0;
			for (String mensaje : servidor.mensajes)
				if (i < esperados.length && mensaje.equals(esperados[i]))
					i++;
			return i == esperados.length;
		});
	}
}
