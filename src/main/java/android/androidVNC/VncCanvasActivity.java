package android.androidVNC;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Pantalla del escritorio remoto: crea el VncCanvas, que se conecta al servidor, y pasa las
 * teclas, los toques y el trackball al manejador de entrada (FullMouseMode)
 */
public class VncCanvasActivity extends Activity {
	VncCanvas vncCanvas;
	// Desplazamiento de la parte visible dentro del escritorio remoto
	int absoluteXPosition = 0;
	int absoluteYPosition = 0;
	// true cuando el usuario ha elegido desconectar: el cierre de la conexion no es un error
	boolean disconnect = false;
	private AbstractInputHandler inputHandler;
	// Transferencia de archivos de la conexion abierta, para los exploradores de archivos
	static FileTransfer fileTransfer;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		vncCanvas = new VncCanvas(this, getIntent().getStringExtra(androidVNC.HOST),
				getIntent().getStringExtra(androidVNC.PUERTO));
		setContentView(vncCanvas);
		inputHandler = new FullMouseMode(vncCanvas, this);
	}

	static FileTransfer getFileTransfer() {
		return fileTransfer;
	}

	/**
	 * Envia al servidor la tecla que el manejador de entrada no usa (pulsada o soltada)
	 */
	boolean defaultKeyDownHandler(int keyCode, KeyEvent evt) {
		return vncCanvas.processLocalKeyEvent(keyCode, evt);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		return inputHandler.onKeyDown(keyCode, evt);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent evt) {
		return inputHandler.onKeyUp(keyCode, evt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		return inputHandler.onTouchEvent(evt);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent evt) {
		return inputHandler.onTrackballEvent(evt);
	}
}
