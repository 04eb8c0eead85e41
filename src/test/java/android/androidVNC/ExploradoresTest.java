/*
 * Drives the remote and local file browsers end to end against a real x11vnc on Xvfb, starting
 * both when nothing listens on the port. Before each test it recreates /tmp/explorador with one
 * folder and one file, then connects. Helpers read the list rows, click rows by name, fire context
 * menu options and fill the new-folder dialog. Remote file rows carry a leading asterisk and come
 * after the folders, as FileTransfer builds them.
 */
package android.androidVNC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Los exploradores de archivos contra x11vnc sobre Xvfb (puerto -Dpuerto.x11vnc, 5901); si no
 * responde, la prueba los arranca como dice el README
 */
public class ExploradoresTest extends PruebaBase {
	static final File REMOTA = new File("/tmp/explorador");

	@Before
	public void abrir() throws Exception {
		int puerto = Integer.getInteger("puerto.x11vnc", 5901);
		// The display and the server are started only when the port is closed, so an instance that
		// is already running is reused.
		if (!escucha(puerto)) {
			new ProcessBuilder("Xvfb", ":1", "-screen", "0", "640x480x24").redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			// x11vnc attaches to display :1, so the test waits for that display's socket before
			// starting it.
			esperar(() -> new File("/tmp/.X11-unix/X1").exists());
			// -ultrafilexfer enables the type 7 messages FileTransfer uses. -nopw matches the
			// client, which accepts only the no-security type.
			new ProcessBuilder("x11vnc", "-display", ":1", "-ultrafilexfer", "-nopw", "-forever", "-shared", "-localhost",
					"-rfbport", "" + puerto).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			esperar(() -> escucha(puerto));
		}
		// rm -rf also clears folders made by earlier runs, such as nueva, so the row counts below
		// stay fixed.
		new ProcessBuilder("rm", "-rf", REMOTA.getPath()).start().waitFor();
		new File(REMOTA, "carpeta").mkdirs();
		Files.writeString(new File(REMOTA, "archivo.txt").toPath(), "hola");
		conectar("localhost", puerto);
	}

	static boolean escucha(int puerto) {
		// A connect that is closed at once; any IOException counts as not listening.
		try (Socket prueba = new Socket("localhost", puerto)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	static List<String> filas(ListActivity explorador) {
		List<String> filas = new ArrayList<String>();
		for (int i = 0; i < explorador.getListView().getCount(); i++)
			filas.add(explorador.getListView().getItemAtPosition(i).toString());
		return filas;
	}

	static void abrir(ListActivity explorador, String... nombres) {
		for (String nombre : nombres) {
			int fila = filas(explorador).indexOf(nombre);
			// fila > 0 rejects both a missing name (-1) and row 0, the top navigation row. Names
			// must be given in path order, since each is looked up in the rows left by the
			// previous click.
			assertTrue(nombre, fila > 0);
			explorador.getListView().performItemClick(null, fila, fila);
		}
	}

	/** Pulsacion larga sobre la fila y la opcion del menu contextual (0 Eliminar) */
	static void menuContextual(ListActivity explorador, String nombre, int opcion) {
		ListView lista = explorador.getListView();
		int fila = filas(explorador).indexOf(nombre);
		// Calls the long-click listener, then passes a bare menu item whose only set value is the
		// id opcion.
		lista.getOnItemLongClickListener().onItemLongClick(lista, null, fila, fila);
		explorador.onContextItemSelected(new RoboMenuItem(opcion));
	}

	static ExploradorArchivosRemoto remoto(int tipo) {
		// The tests read rows right after this, so they rely on setup leaving the first listing
		// loaded.
		return Robolectric.buildActivity(ExploradorArchivosRemoto.class, new Intent().putExtra(ExploradorArchivosRemoto.TIPO, tipo)).setup().get();
	}

	/** Menu de opciones, "nueva carpeta", el nombre y OK */
	static void nuevaCarpeta(ExploradorArchivosRemoto explorador, String nombre) {
		RoboMenu menu = new RoboMenu(explorador);
		explorador.onCreateOptionsMenu(menu);
		explorador.onOptionsItemSelected(menu.findItem(R.id.itemCreateDirectory));
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialogo).getView()).setText(nombre);
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the main looper so anything the OK button posted to the UI thread runs before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void remotoRecibirEligeUnArchivo() {
		ExploradorArchivosRemoto explorador = remoto(ExploradorArchivosRemoto.RECIBIR);
		assertEquals(List.of("[MI PC]", "C:"), filas(explorador));
		abrir(explorador, "C:", "tmp", "explorador");
		List<String> filas = filas(explorador);
		// The four rows are [MI PC], the folders (.. and carpeta, in unchecked order), then the
		// one file. Files follow folders, which puts it at index 3.
		assertEquals(4, filas.size());
		assertEquals("*archivo.txt", filas.get(3));
		assertTrue(filas.contains("carpeta") && filas.contains(".."));

		abrir(explorador, "*archivo.txt");
		explorador.findViewById(R.id.boton1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(explorador).getResultCode());
		assertEquals("archivo.txt", shadowOf(explorador).getResultIntent().getStringExtra("archivo"));
		// The expected path keeps the doubled separator the browser produces before the file name.
		assertEquals("C:\\tmp\\explorador\\\\archivo.txt", shadowOf(explorador).getResultIntent().getStringExtra("path"));
	}

	@Test
	public void remotoEnviarCreaCarpetaYBorraArchivo() {
		ExploradorArchivosRemoto explorador = remoto(ExploradorArchivosRemoto.ENVIAR);
		abrir(explorador, "C:", "tmp", "explorador");
		nuevaCarpeta(explorador, "nueva");
		// The check is made on the real disk, so the create command reached x11vnc; the reloaded
		// rows must also show the folder.
		assertTrue(new File(REMOTA, "nueva").isDirectory());
		assertTrue(filas(explorador).contains("nueva"));

		// Option 0 deletes. The file must vanish both on disk and from the reloaded rows.
		menuContextual(explorador, "*archivo.txt", 0);
		assertFalse(new File(REMOTA, "archivo.txt").exists());
		assertFalse(filas(explorador).contains("*archivo.txt"));
	}

	@Test
	public void carpetaNuevaEnLasUnidadesVuelveALasUnidades() {
		ExploradorArchivosRemoto explorador = remoto(ExploradorArchivosRemoto.ENVIAR);
		// At the drive list the current path is empty, and after the create the root rows stay as
		// they were.
		nuevaCarpeta(explorador, "nueva");
		assertEquals(List.of("[MI PC]", "C:"), filas(explorador));
	}

	@Test
	public void carpetaQueNoSeAbreVuelveALasUnidades() {
		ExploradorArchivosRemoto explorador = remoto(ExploradorArchivosRemoto.ENVIAR);
		abrir(explorador, "C:", "tmp", "explorador");
		// The folder goes after its row is listed, so opening it gets an empty echo. FileTransfer
		// then sets inDirectory2 false, and the browser shows the toast and goes back to the
		// drives.
		new File(REMOTA, "carpeta").delete();
		abrir(explorador, "carpeta");
		assertEquals("No es una carpeta", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("[MI PC]", "C:"), filas(explorador));
	}

	@Test
	public void servidorQueNoRespondeDejaLaListaVacia() throws Exception {
		// Switches to the default test server, which sends no drive list, so the remote browser
		// ends with only its root row.
		desconectar();
		conectar();
		assertEquals(List.of("[MI PC]"), filas(remoto(ExploradorArchivosRemoto.RECIBIR)));
	}

	@Test
	public void localEligeUnArchivoYLaCarpetaRemota() throws Exception {
		File local = new File("/sdcard/pruebas");
		new ProcessBuilder("rm", "-rf", local.getPath()).start().waitFor();
		local.mkdirs();
		// The ñ name is there to trigger the browser's rejection of such characters.
		for (String nombre : new String[] { "uno.txt", "dos.txt", "año.txt" })
			new File(local, nombre).createNewFile();
		new File(local, "carpeta").mkdir();
		ExploradorArchivosLocal explorador = Robolectric.buildActivity(ExploradorArchivosLocal.class).setup().get();
		abrir(explorador, "pruebas");
		// Five rows: the back row, one folder and three files.
		assertEquals(5, filas(explorador).size());
		abrir(explorador, "año.txt");
		assertEquals("El nombre tiene caracteres no admitidos (ñ, acentos)", ShadowToast.getTextOfLatestToast());
		// Selecting dos.txt enables the button, so deleting that file must disable it again.
		abrir(explorador, "dos.txt");
		menuContextual(explorador, "dos.txt", 0);
		assertFalse(new File(local, "dos.txt").exists());
		assertFalse(explorador.findViewById(R.id.boton1).isEnabled());
		assertEquals(4, filas(explorador).size());
		// Abrir una carpeta que ya no esta deja solo la fila de volver arriba, que solo se abre
		new File(local, "carpeta").delete();
		// Option 2 opens carpeta, which is already deleted on disk.
		menuContextual(explorador, "carpeta", 2);
		assertEquals(List.of("[Volver Arriba]"), filas(explorador));
		ListView lista = explorador.getListView();
		lista.getOnItemLongClickListener().onItemLongClick(lista, null, 0, 0);
		ContextMenuBuilder menu = new ContextMenuBuilder(explorador);
		explorador.onCreateContextMenu(menu, lista, null);
		// On the back row the context menu offers a single entry.
		assertEquals(1, menu.size());
		explorador.onContextItemSelected(menu.getItem(0));
		abrir(explorador, "pruebas");

		abrir(explorador, "uno.txt");
		assertTrue(explorador.findViewById(R.id.boton1).isEnabled());
		explorador.findViewById(R.id.boton1).performClick();
		// The button starts the remote browser for a result. The test builds that activity from
		// the same intent and feeds its result back by hand.
		Intent pedido = shadowOf(explorador).getNextStartedActivityForResult().intent;
		ExploradorArchivosRemoto remoto = Robolectric.buildActivity(ExploradorArchivosRemoto.class, pedido).setup().get();
		abrir(remoto, "C:");
		remoto.findViewById(R.id.boton1).performClick();
		shadowOf(explorador).receiveResult(pedido, shadowOf(remoto).getResultCode(), shadowOf(remoto).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(explorador).getResultCode());
		// The local browser returns the chosen remote drive path and the full local file path.
		assertEquals("C:\\", shadowOf(explorador).getResultIntent().getStringExtra("path"));
		assertEquals("/sdcard/pruebas/uno.txt", shadowOf(explorador).getResultIntent().getStringExtra("archivo"));
	}
}
