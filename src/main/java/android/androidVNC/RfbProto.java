package android.androidVNC;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Protocolo RFB con el servidor VNC: version 3.3 sin seguridad, escritorio compartido, pixeles de
 * 32 bits en codificacion raw, y los mensajes que el cliente envia y recibe.
 * Cada mensaje enviado, recibido o recibido con error se cuenta en AndroidLog.
 */
class RfbProto {
	// Tipos de mensaje del servidor
	static final int FRAMEBUFFER_UPDATE = 0;
	static final int SET_COLOUR_MAP_ENTRIES = 1;
	static final int BELL = 2;
	static final int SERVER_CUT_TEXT = 3;
	static final int FILE_TRANSFER = 7;

	private final Socket socket;
	final DataInputStream is;
	private final DataOutputStream os;
	private final AndroidLog log = AndroidLog.Instancia();
	// Tamaño real del escritorio remoto
	final int framebufferWidth;
	final int framebufferHeight;

	RfbProto(String host, int port) throws IOException {
		socket = new Socket(host, port);
		is = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		os = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));

		// Version del protocolo: se contesta con la 3.3, en la que el servidor elige la seguridad
		byte[] version = new byte[12];
		is.readFully(version);
		if (!new String(version, "ISO-8859-1").startsWith("RFB "))
			throw new IOException("No es un servidor VNC");
		os.write("RFB 003.003\n".getBytes("ISO-8859-1"));
		enviar();
		int seguridad = is.readInt();
		if (seguridad == 0)
			throw new IOException(readString());
		if (seguridad != 1)
			throw new IOException("Tipo de seguridad no soportado: " + seguridad);

		// ClientInit (escritorio compartido) y ServerInit
		os.writeByte(1);
		enviar();
		framebufferWidth = is.readUnsignedShort();
		framebufferHeight = is.readUnsignedShort();
		is.readFully(new byte[16]);
		readString(); // nombre del escritorio
		log.recepcion_correcta();

		// SetPixelFormat: 32 bpp, profundidad 24, little-endian, color verdadero, desplazamientos 16/8/0
		os.write(new byte[] { 0, 0, 0, 0, 32, 24, 0, 1, 0, (byte) 255, 0, (byte) 255, 0, (byte) 255, 16, 8, 0, 0, 0, 0 });
		enviar();
		// SetEncodings: solo raw
		os.write(new byte[] { 2, 0, 0, 1, 0, 0, 0, 0 });
		enviar();
	}

	private String readString() throws IOException {
		byte[] cadena = new byte[is.readInt()];
		is.readFully(cadena);
		return new String(cadena, "ISO-8859-1");
	}

	private void enviar() throws IOException {
		os.flush();
		log.envio_de_trama();
	}

	synchronized void writeFramebufferUpdateRequest(int x, int y, int w, int h, boolean incremental) throws IOException {
		os.writeByte(3);
		os.writeByte(incremental ? 1 : 0);
		os.writeShort(x);
		os.writeShort(y);
		os.writeShort(w);
		os.writeShort(h);
		enviar();
	}

	synchronized void writePointerEvent(int x, int y, int botones) throws IOException {
		os.writeByte(5);
		os.writeByte(botones);
		os.writeShort(x);
		os.writeShort(y);
		enviar();
	}

	synchronized void writeKeyEvent(int keysym, boolean pulsada) throws IOException {
		os.writeByte(4);
		os.writeByte(pulsada ? 1 : 0);
		os.writeShort(0);
		os.writeInt(keysym);
		enviar();
	}

	synchronized void writeClientCutText(String texto) throws IOException {
		byte[] datos = texto.getBytes("ISO-8859-1");
		os.writeByte(6);
		os.write(new byte[3]);
		os.writeInt(datos.length);
		os.write(datos);
		enviar();
	}

	/**
	 * Mensaje de transferencia de archivos: tipo, contentType, contentParam, relleno, tamaño y datos
	 */
	synchronized void writeFileTransfer(int contentType, int contentParam, String texto) throws IOException {
		byte[] datos = texto.getBytes("ISO-8859-1");
		os.writeByte(FILE_TRANSFER);
		os.writeByte(contentType);
		os.writeByte(contentParam);
		os.writeByte(0);
		os.writeInt(0);
		os.writeInt(datos.length);
		os.write(datos);
		enviar();
	}

	/**
	 * Lee el tipo del siguiente mensaje del servidor; un tipo desconocido es un error de recepcion
	 */
	int readServerMessageType() throws IOException {
		int tipo = is.readUnsignedByte();
		if (tipo > SERVER_CUT_TEXT && tipo != FILE_TRANSFER) {
			log.recepcion_erronea();
			throw new IOException("Mensaje desconocido del servidor: " + tipo);
		}
		log.recepcion_correcta();
		return tipo;
	}

	String readServerCutText() throws IOException {
		is.readFully(new byte[3]);
		return readString();
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
