/*
 * Acts as the server for a single RFB session on its own thread. It answers the handshake, sends
 * one frame of a single colour, then stores every client message as hex text that tests match
 * against puntero and tecla. Tests read mensajes and cerrado from another thread, hence the
 * copy-on-write list and the volatile flag.
 */
package android.androidVNC;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Servidor RFB guionizado para las pruebas: saluda como x11vnc, envia una pantalla de un solo
 * color y guarda cada mensaje del cliente (tipo y cuerpo en hexadecimal)
 */
class ServidorPrueba extends Thread {
	static final int ANCHO = 800, ALTO = 600, COLOR = 0xff3366cc;
	/**
	 * Port 0 binds a free port, which PruebaBase reads before the client connects.
	 */
	final ServerSocket socket = new ServerSocket(0);
	final List<String> mensajes = new CopyOnWriteArrayList<String>();
	volatile boolean cerrado;
	private DataOutputStream salida;

	ServidorPrueba() throws IOException {
		setDaemon(true);
		start();
	}

	@Override
	public void run() {
		try (Socket cliente = socket.accept()) {
			DataInputStream entrada = new DataInputStream(cliente.getInputStream());
			salida = new DataOutputStream(cliente.getOutputStream());
			salida.writeBytes("RFB 003.006\n");
			entrada.readFully(new byte[12]);
			salida.writeInt(1);
			entrada.readByte();
			// The buffer holds 44 header bytes followed by 800 × 600 pixels of 4 bytes each,
			// written little-endian and sent in a single write.
			ByteBuffer inicio = ByteBuffer.allocate(44 + ANCHO * ALTO * 4).order(ByteOrder.LITTLE_ENDIAN);
			inicio.put(hex("03 20 02 58 20 18 00 01 00 ff 00 ff 00 ff 10 08 00 00 00 00 00 00 00 04 74 65 73 74"));
			inicio.put(hex("00 00 00 01 00 00 00 00 03 20 02 58 00 00 00 00"));
			while (inicio.hasRemaining())
				inicio.putInt(COLOR);
			enviar(inicio.array());
			while (true) {
				int tipo = entrada.readUnsignedByte();
				// This gives the fixed body length that follows the type byte, indexed by message
				// type.
				byte[] cuerpo = new byte[new int[] { 19, 0, 3, 9, 7, 5, 7, 11 }[tipo]];
				entrada.readFully(cuerpo);
				ByteBuffer b = ByteBuffer.wrap(cuerpo);
				// Some types carry a tail whose length comes from the body: 4 bytes per count for
				// type 2, an int at offset 3 for type 6, and an int at offset 7 for type 7.
				byte[] resto = new byte[tipo == 2 ? 4 * b.getShort(1) : tipo == 6 ? b.getInt(3) : tipo == 7 ? b.getInt(7) : 0];
				entrada.readFully(resto);
				mensajes.add(String.format("%02x", tipo) + hex(cuerpo) + hex(resto));
			}
		} catch (IOException e) {
			// Any read failure, including end of stream when the client closes, ends the loop.
			cerrado = true;
		}
	}

	synchronized void enviar(byte[] datos) throws IOException {
		salida.write(datos);
		salida.flush();
	}

	static byte[] hex(String texto) {
		texto = texto.replace(" ", "");
		byte[] datos = new byte[texto.length() / 2];
		for (int i = 0; i < datos.length; i++)
			datos[i] = (byte) Integer.parseInt(texto.substring(2 * i, 2 * i + 2), 16);
		return datos;
	}

	static String hex(byte[] datos) {
		StringBuilder texto = new StringBuilder();
		for (byte b : datos)
			texto.append(String.format("%02x", b));
		return texto.toString();
	}

	/** Evento de puntero tal como llega: tipo 5, botones, x, y */
	static String puntero(int botones, int x, int y) {
		// This matches what run records for a type-5 message. For example, puntero(1, 100, 30)
		// gives 05 01 0064 001e, written without the spaces.
		return String.format("05%02x%04x%04x", botones, x, y);
	}

	/** Evento de tecla tal como llega: tipo 4, pulsada, relleno, keysym */
	static String tecla(boolean pulsada, int keysym) {
		return String.format("04%02x0000%08x", pulsada ? 1 : 0, keysym);
	}
}
