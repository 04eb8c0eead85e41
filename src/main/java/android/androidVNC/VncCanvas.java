package android.androidVNC;

import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;

/**
 * Vista del escritorio remoto. Un hilo propio se conecta al servidor y lee sus mensajes: dibuja las
 * actualizaciones, pasa el texto cortado en el servidor al portapapeles y los mensajes de
 * transferencia de archivos a FileTransfer. Envia al servidor el raton y las teclas.
 */
class VncCanvas extends ImageView {
	private static final String TAG = "VncCanvas";
	private static final int CONTROL = 0xffe3; // keysym de Control_L
	RfbProto rfb;
	BitmapData bitmapData;
	// Posicion del puntero en el escritorio remoto
	int mouseX;
	int mouseY;
	private int botones = 0;
	private final VncCanvasActivity vncCanvasActivity;

	VncCanvas(final VncCanvasActivity vncCanvasActivity, final String host, final String puerto) {
		super(vncCanvasActivity);
		this.vncCanvasActivity = vncCanvasActivity;
		setScaleType(ScaleType.MATRIX);
		new Thread() {
			@Override
			public void run() {
				try {
					rfb = new RfbProto(HostToIP.convertir(host), Integer.parseInt(puerto));
					bitmapData = new BitmapData(rfb);
					VncCanvasActivity.fileTransfer = new FileTransfer(rfb);
					vncCanvasActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setImageBitmap(bitmapData.mbitmap);
						}
					});
					rfb.writeFramebufferUpdateRequest(0, 0, rfb.framebufferWidth, rfb.framebufferHeight, false);
					processMessages();
				} catch (final Exception e) {
					Log.d(TAG, "Conexion terminada: " + e.toString());
					closeConnection();
					if (!vncCanvasActivity.disconnect)
						vncCanvasActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(vncCanvasActivity, vncCanvasActivity.getString(R.string.no_connection) + ". "
										+ vncCanvasActivity.getString(R.string.cause) + ": " + e.toString(), Toast.LENGTH_LONG).show();
								vncCanvasActivity.finish();
							}
						});
				}
			}
		}.start();
	}

	/**
	 * Bucle del hilo de la conexion: lee los mensajes del servidor hasta que se cierra
	 */
	private void processMessages() throws IOException {
		while (true) {
			switch (rfb.readServerMessageType()) {
				case RfbProto.FRAMEBUFFER_UPDATE:
					bitmapData.readFramebufferUpdate();
					postInvalidate();
					rfb.writeFramebufferUpdateRequest(0, 0, rfb.framebufferWidth, rfb.framebufferHeight, true);
					break;
				case RfbProto.SET_COLOUR_MAP_ENTRIES:
					// Con color verdadero el mapa de colores no se usa
					rfb.is.readFully(new byte[3]);
					rfb.is.readFully(new byte[6 * rfb.is.readUnsignedShort()]);
					break;
				case RfbProto.SERVER_CUT_TEXT:
					final String texto = rfb.readServerCutText();
					vncCanvasActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Copiar_y_Pegar.copiar(vncCanvasActivity, texto);
						}
					});
					break;
				case RfbProto.FILE_TRANSFER:
					VncCanvasActivity.fileTransfer.processFileTransfer();
					break;
			}
		}
	}

	/**
	 * Envia la tecla al servidor, pulsada o soltada segun el evento. Con META_SYM_ON se envia con
	 * Control pulsado alrededor (pulsar y soltar la tecla). Devuelve false si no se envia.
	 */
	boolean processLocalKeyEvent(int keyCode, KeyEvent evt) {
		boolean pulsada = evt.getAction() == KeyEvent.ACTION_DOWN;
		boolean control = (evt.getMetaState() & KeyEvent.META_SYM_ON) != 0;
		int keysym = keysym(keyCode, evt);
		if (keysym == 0 || (control && !pulsada))
			return false;
		try {
			if (control) {
				rfb.writeKeyEvent(CONTROL, true);
				rfb.writeKeyEvent(keysym, true);
				rfb.writeKeyEvent(keysym, false);
				rfb.writeKeyEvent(CONTROL, false);
			} else
				rfb.writeKeyEvent(keysym, pulsada);
			return true;
		} catch (IOException e) {
			Log.d(TAG, "Excepcion: " + e.toString());
			return false;
		}
	}

	private int keysym(int keyCode, KeyEvent evt) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER: return 0xff0d;
			case KeyEvent.KEYCODE_DEL: return 0xff08; // la tecla de borrar de Android es BackSpace
			case KeyEvent.KEYCODE_FORWARD_DEL: return 0xffff;
			case KeyEvent.KEYCODE_TAB: return 0xff09;
			case KeyEvent.KEYCODE_ESCAPE: return 0xff1b;
			case KeyEvent.KEYCODE_DPAD_LEFT: return 0xff51;
			case KeyEvent.KEYCODE_DPAD_UP: return 0xff52;
			case KeyEvent.KEYCODE_DPAD_RIGHT: return 0xff53;
			case KeyEvent.KEYCODE_DPAD_DOWN: return 0xff54;
		}
		// El caracter de la tecla: Latin-1 es su propio keysym, el resto de Unicode va con 0x01000000
		int caracter = evt.getUnicodeChar(evt.getMetaState() & ~KeyEvent.META_SYM_ON);
		return caracter > 0xff ? 0x01000000 | caracter : caracter;
	}

	/**
	 * Envia el raton en la posicion del evento, en coordenadas del escritorio remoto. La accion
	 * decide el boton izquierdo: ACTION_DOWN lo pulsa, ACTION_UP lo suelta y ACTION_MOVE lo deja
	 * como estaba, de modo que un arrastre se mueve con el boton pulsado.
	 */
	boolean processPointerEvent(MotionEvent evt, boolean downEvent) {
		if (evt.getAction() == MotionEvent.ACTION_DOWN)
			botones = 1;
		else if (evt.getAction() == MotionEvent.ACTION_UP)
			botones = 0;
		mouseX = (int) evt.getX();
		mouseY = (int) evt.getY();
		return sendPointer();
	}

	/**
	 * Mueve el puntero del servidor a esa posicion
	 */
	void warpMouse(int x, int y) {
		mouseX = x;
		mouseY = y;
		sendPointer();
	}

	private boolean sendPointer() {
		try {
			rfb.writePointerEvent(mouseX, mouseY, botones);
			return true;
		} catch (IOException e) {
			Log.d(TAG, "Excepcion: " + e.toString());
			return false;
		}
	}

	void closeConnection() {
		if (rfb != null)
			rfb.close();
	}

	int getImageWidth() {
		return bitmapData.framebufferwidth;
	}

	int getImageHeight() {
		return bitmapData.framebufferheight;
	}
}
