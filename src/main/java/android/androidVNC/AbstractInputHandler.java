package android.androidVNC;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Manejador de la entrada del usuario en VncCanvasActivity (teclas, pantalla tactil y trackball)
 */
interface AbstractInputHandler {
	boolean onKeyDown(int keyCode, KeyEvent evt);

	boolean onKeyUp(int keyCode, KeyEvent evt);

	boolean onTouchEvent(MotionEvent evt);

	boolean onTrackballEvent(MotionEvent evt);

	CharSequence getHandlerDescription();

	String getName();
}
