package android.androidVNC;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Transferencia de archivos con el servidor (mensajes de tipo 7, los de x11vnc -ultrafilexfer): pide
 * la lista de unidades y el contenido de las carpetas, crea carpetas y borra archivos. Las respuestas
 * las lee el hilo de la conexion, que rellena ExploradorArchivosRemoto.listado y libera su semaforo.
 */
class FileTransfer {
	private static final String TAG = "FileTransfer";
	// contentType
	private static final int PETICION = 1;
	private static final int RESPUESTA = 2;
	private static final int COMANDO = 10;
	// contentParam
	private static final int FIN_CARPETA = 0;
	private static final int CARPETA = 1;
	private static final int UNIDADES = 2;
	private static final int LISTA_UNIDADES = 3;
	private static final int CREAR_CARPETA = 1;
	private static final int BORRAR = 4;
	private static final int ATRIBUTO_CARPETA = 0x10;

	// false si el ultimo path pedido no es una carpeta que el servidor pueda abrir
	boolean inDirectory2;
	private final RfbProto rfb;
	// Carpetas y archivos del listado que se esta recibiendo; null fuera de un listado
	private List<String> carpetas;
	private List<String> archivos;

	FileTransfer(RfbProto rfb) {
		this.rfb = rfb;
	}

	void readServerDriveList() {
		if (!send(PETICION, UNIDADES, ""))
			release(new String[0]);
	}

	void readServerDirectory(String path) {
		// El path vacio es la raiz del explorador ("MI PC"): la lista de unidades
		if (path.length() == 0)
			readServerDriveList();
		else if (!send(PETICION, CARPETA, path)) {
			inDirectory2 = false;
			release(new String[0]);
		}
	}

	void createRemoteDirectory(String path) {
		send(COMANDO, CREAR_CARPETA, path);
	}

	void deleteRemoteFile(String path) {
		send(COMANDO, BORRAR, path);
	}

	private boolean send(int contentType, int contentParam, String path) {
		try {
			rfb.writeFileTransfer(contentType, contentParam, path);
			return true;
		} catch (IOException e) {
			Log.d(TAG, "Excepcion: " + e.toString());
			return false;
		}
	}

	/**
	 * Lee un mensaje de transferencia de archivos (el tipo ya se ha leido). Lo llama el hilo de la
	 * conexion. Las respuestas a crear y borrar no liberan el semaforo.
	 */
	void processFileTransfer() throws IOException {
		int contentType = rfb.is.readUnsignedByte();
		int contentParam = rfb.is.readUnsignedByte();
		rfb.is.readFully(new byte[5]);
		byte[] datos = new byte[rfb.is.readInt()];
		rfb.is.readFully(datos);
		if (contentType != RESPUESTA)
			return;

		if (contentParam == LISTA_UNIDADES) {
			// Cada unidad: dos caracteres, su tipo y un NUL ("C:l\0"); un NUL final
			List<String> unidades = new ArrayList<String>();
			for (String unidad : new String(datos, "ISO-8859-1").split("\0"))
				if (unidad.length() >= 2)
					unidades.add(unidad.substring(0, 2));
			release(unidades.toArray(new String[0]));
		} else if (contentParam == CARPETA && carpetas == null) {
			// Primer paquete: el eco del path, o vacio si no se puede abrir
			if (datos.length == 0) {
				inDirectory2 = false;
				release(new String[0]);
			} else {
				carpetas = new ArrayList<String>();
				archivos = new ArrayList<String>();
			}
		} else if (contentParam == CARPETA) {
			// Una entrada: atributos en los bytes 0-3 y el nombre desde el byte 44 hasta un NUL
			int fin = 44;
			while (datos[fin] != 0)
				fin++;
			String nombre = new String(datos, 44, fin - 44, "ISO-8859-1");
			if ((datos[0] & ATRIBUTO_CARPETA) != 0)
				carpetas.add(nombre);
			else
				archivos.add("*" + nombre); // el explorador quita el primer caracter de los archivos
		} else if (contentParam == FIN_CARPETA && carpetas != null) {
			// Carpetas primero, luego archivos; la fila 0 del explorador es "[MI PC]"
			ExploradorArchivosRemoto.primer_archivo = carpetas.size() + 1;
			carpetas.addAll(archivos);
			inDirectory2 = true;
			release(carpetas.toArray(new String[0]));
			carpetas = null;
		}
	}

	private void release(String[] listado) {
		ExploradorArchivosRemoto.listado = listado;
		ExploradorArchivosRemoto.semaforo.release();
	}
}
