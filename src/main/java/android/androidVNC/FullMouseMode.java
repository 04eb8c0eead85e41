package android.androidVNC;

import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ZoomControls;

class FullMouseMode implements AbstractInputHandler {
	private static final String TAG = "DEBUG";
	private static VncCanvasActivity vncCanvasActivity;
	private static VncCanvas vncCanvas;
	private Zoom zoom;
	static ZoomControls zoom_control;
	static ImageButton reset;
	int orientation;

	private long down;
	private long up;
	private final int click=100;
	private final int drag=500;
	final int border=30;
	CountDownTimer timer;

	FullMouseMode(VncCanvas vnccanvas, final VncCanvasActivity vnccanvasactivity) {

		this.vncCanvas=vnccanvas;
		this.vncCanvasActivity=vnccanvasactivity;
		orientation=vncCanvasActivity.getRequestedOrientation();

		zoom = Zoom.Instancia(vncCanvasActivity, vncCanvas);

		// Definicion del Relative Layout donde se coloca el zoom y el boton de reset
		RelativeLayout tabla = new RelativeLayout(vncCanvasActivity);
		RelativeLayout.LayoutParams layout;
		tabla.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));

		// Definicion de los ZoomControl para ajustar en zoom en el VncCanvas
		zoom_control = new ZoomControls(vncCanvasActivity);
		zoom_control.hide();
		layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		zoom_control.setLayoutParams(layout);

		zoom_control.setOnZoomInClickListener(new View.OnClickListener() {
			// Efecto del pulsar el boton de + en el ZoomControl
			@Override
			public void onClick(View v) {
				zoom.zoom_in();
			}
		});

		zoom_control.setOnZoomOutClickListener(new View.OnClickListener() {
			// Efecto del pulsar el boton de - en el ZoomControl
			@Override
			public void onClick(View v) {
				zoom.zoom_out();
			}
		});
		
		tabla.addView(zoom_control);

		reset = new ImageButton(vncCanvasActivity);
		reset.setImageResource(R.drawable.reset);
		reset.setVisibility(View.INVISIBLE);

		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zoom.reset();
			}
		});
		
		tabla.addView(reset);

		// incluimos el elemento anterior en el layout
		vncCanvasActivity.addContentView(tabla, tabla.getLayoutParams());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				Notificacion notificacion=Notificacion.Instancia(vncCanvasActivity);
				notificacion.notificar(vncCanvasActivity.getString(R.string.disconnected),
						vncCanvasActivity.getString(R.string.connection_closed));
				notificacion.eliminar();
				vncCanvasActivity.disconnect=true;
				vncCanvas.closeConnection();
				vncCanvasActivity.finish();
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:{
				// acción de arrastrar y soltar
				KeyEvent camera=new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_CAMERA);
				vncCanvas.processLocalKeyEvent(KeyEvent.KEYCODE_CAMERA, camera); // pulsamos el boton y lo enviamos a la funcion
				MotionEvent mEv = MotionEvent.obtain(1, System.currentTimeMillis(),
						MotionEvent.ACTION_DOWN, vncCanvas.mouseX, vncCanvas.mouseY, 0);
				vncCanvas.processPointerEvent(mEv, false); // mantenemos el boton de raton pulsado

				break;
			}
			case KeyEvent.KEYCODE_1:
				// Orientacion horizontal
				vncCanvasActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);			
				break;
			case KeyEvent.KEYCODE_2:
				// Orientacion elegida por el usuario
				vncCanvasActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
				break;

			case KeyEvent.KEYCODE_VOLUME_UP:
				zoom.zoom_in();
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				zoom.zoom_out();
				break;

			default:
				return (vncCanvasActivity.defaultKeyDownHandler(keyCode, evt));
		}
		return true;

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent evt) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
			// Liberamos el boton
			MotionEvent mEv = MotionEvent.obtain(1, System.currentTimeMillis(),
					MotionEvent.ACTION_UP, vncCanvas.mouseX, vncCanvas.mouseY, 0);
			vncCanvas.processPointerEvent(mEv, false);

			KeyEvent camera=new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_CAMERA);
			vncCanvas.processLocalKeyEvent(KeyEvent.KEYCODE_CAMERA, camera);
		}
		else{
			vncCanvasActivity.defaultKeyDownHandler(keyCode, evt);
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return (fullmousetouch(event));
	}

	@Override
	public boolean onTrackballEvent(MotionEvent evt) {
		return false;
	}

	@Override
	public CharSequence getHandlerDescription() {
		return (vncCanvasActivity.getResources().getText(R.string.input_mode_full_mouse));
	}

	@Override
	public String getName() {
		return "FULL MOUSE";
	}


	public boolean fullmousetouch(MotionEvent event){
		event.setLocation(event.getX()/zoom.getZoom(),event.getY()/zoom.getZoom());
		boolean retorno=false;

		switch (event.getAction()){
			//Toque sobre la pantalla
			case MotionEvent.ACTION_DOWN:
				down=event.getEventTime();
				// Creamos un timer que al pasar 0,5segundos ejecuta un pulsado prolongado
				final MotionEvent evento=MotionEvent.obtain(event);
				timer=new CountDownTimer(drag,10){
					@Override
					public void onTick(long millisUntilFinished) {
					}
					@Override
					public void onFinish() {
						// Se ejecuta cuando pasa el tiempo del drag sin recibir orden de cancelecion
						Toast.makeText(vncCanvasActivity,vncCanvasActivity.getString(R.string.drag),Toast.LENGTH_SHORT).show();
						evento.setAction(MotionEvent.ACTION_DOWN);
						evento.offsetLocation(0, (float) (-1.0*vncCanvas.getTop()/zoom.getZoom()));
						evento.offsetLocation(((float) vncCanvasActivity.absoluteXPosition/zoom.getZoom()),
								((float) vncCanvasActivity.absoluteYPosition/zoom.getZoom()));
						vncCanvas.processPointerEvent(evento,true);

					}
				}.start();

				retorno=true;
				break;
			//Al elevar el dedo
			case MotionEvent.ACTION_UP:
				// Calculamos el tiempo durante el que  hemos estado pulsado y comprobamos si ha sido 
				// un click o un pulsado prolongado
				up=event.getEventTime();

				// Click "simple" mueve el cursor y hace click con el boton izquierdo del raton
				timer.cancel(); // Desactivamos el timer para el click largo
				// Antes del drag no se ha enviado la pulsacion: se hace un click
				if((up-down)<drag){	
					event.setAction(MotionEvent.ACTION_DOWN);
					event.offsetLocation(0, (float) (-1.0*vncCanvas.getTop()/zoom.getZoom()));
					event.offsetLocation(((float)vncCanvasActivity.absoluteXPosition/zoom.getZoom()),
							((float)vncCanvasActivity.absoluteYPosition/zoom.getZoom()));
					vncCanvas.processPointerEvent(event, true);
					event.setAction(MotionEvent.ACTION_UP);
					retorno=vncCanvas.processPointerEvent(event, true);
				}
				// Drag "echado delante"
				else { 
					event.setAction(MotionEvent.ACTION_UP);
					event.offsetLocation(0, (float) (-1.0*vncCanvas.getTop()/zoom.getZoom()));
					event.offsetLocation(((float)vncCanvasActivity.absoluteXPosition/zoom.getZoom()),
							((float)vncCanvasActivity.absoluteYPosition/zoom.getZoom()));
					retorno=vncCanvas.processPointerEvent(event, true);
				}
				break;
			//Al arrastrar el dedo
			case MotionEvent.ACTION_MOVE:
				timer.cancel(); // Desactivamos el timer para el drag
				retorno=Move(event);
				break;
		}
		return retorno;

	}

	private boolean Move(MotionEvent event){
		// Obtenemos la posicion del cursor dentro de la ventada visible del mapa del escritoriovirtual-Zoom
		float curX = event.getX() * zoom.getZoom();
		float curY = event.getY() * zoom.getZoom();

		// Calculamos el desplazamiento que hay que hacer: 
		// Siempre se traslada hacia la izquierda si la coordenada X esta "completamente" a la izquierda
		// y siempre se traslada hacia la derecha si la coordenada X esta "completamente" a la derecha
		int scrollX = 0;
		int scrollY = 0;

		// Cuando el cursor del raton se mueve hacia el borde de la pantalla se traslada la imagen 
		// hacia ese borde para permitir ver al informacion que no cabe en la ventana
		Display display= vncCanvasActivity.getWindowManager().getDefaultDisplay();
		if (curX>display.getWidth()-border) scrollX += border;
		if (curX<border) scrollX -= border;                
		if (curY>display.getHeight()-border) scrollY += border;
		if (curY<border) scrollY -= border;                

		// Trasladamos el canvas: El zoom esta incluido dentro de la funcion de desplazar
		vncCanvasActivity.absoluteXPosition += scrollX;
		vncCanvasActivity.absoluteYPosition += scrollY;

		// Comprobacion de los margenes izquierdo y superior de la imagen
		if (vncCanvasActivity.absoluteXPosition<0) {
			Log.d(TAG,"Entro en margen izquierdo");
			scrollX = 0;
			vncCanvasActivity.absoluteXPosition=0;
			vncCanvas.scrollTo(vncCanvasActivity.absoluteXPosition, vncCanvas.getScrollY());
		}
		if (vncCanvasActivity.absoluteYPosition<0) {
			Log.d(TAG,"Entro en margen superior AbsY: "+vncCanvasActivity.absoluteYPosition+
					" Hegi: "+vncCanvas.getHeight()+" Top: "+vncCanvas.getTop()
					+" > ImageHe: "+vncCanvas.getImageHeight());
			scrollY = 0;
			vncCanvasActivity.absoluteYPosition=0;
			vncCanvas.scrollTo(vncCanvas.getScrollX(), vncCanvasActivity.absoluteYPosition);
		}

		// Comprobacion de los bordes derecho e inferior de la imagen
		if (vncCanvasActivity.absoluteXPosition+display.getWidth() > vncCanvas.getImageWidth()) {
			Log.d(TAG,"Entro en margen derexo Zoom: "+zoom.getZoom()+" Absx: "+vncCanvasActivity.absoluteXPosition+
					" weid*zoom: "+vncCanvas.getWidth()*zoom.getZoom()+" > ImagWi: "+vncCanvas.getImageWidth());
			// Calculamos la posicion horizontal del canvas
			vncCanvasActivity.absoluteXPosition = vncCanvas.getImageWidth()
			-display.getWidth();
			// Nos desplazamos hasta la posicion horizontalmente
			vncCanvas.scrollTo(0, vncCanvas.getScrollY());
			vncCanvas.scrollTo(vncCanvasActivity.absoluteXPosition,vncCanvas.getScrollY());
			// Establemecemos el desplazamiento horizontal a cero
			scrollX = 0;


		}
		if (vncCanvasActivity.absoluteYPosition+display.getHeight() > vncCanvas.getImageHeight()) {
			Log.d(TAG,"Entro en margen inferior AbsY: "+vncCanvasActivity.absoluteYPosition+
					" Hegi: "+vncCanvas.getHeight()+" Top: "+vncCanvas.getTop()
					+" > ImageHe: "+vncCanvas.getImageHeight());
			// Calculamos la posicion vertical del canvas
			vncCanvasActivity.absoluteYPosition = vncCanvas.getImageHeight()
			-vncCanvas.getHeight();
			// Nos desplazamos verticalmente hasta la posicion
			vncCanvas.scrollTo(vncCanvas.getScrollX(), 0);
			vncCanvas.scrollTo(vncCanvas.getScrollX(),vncCanvasActivity.absoluteYPosition);
			// Establemecemos el desplazamiento vertical a cero
			scrollY = 0;
		}
		vncCanvas.scrollBy(scrollX, scrollY);

		//Ajustamos el eje vertical
		event.offsetLocation(0, (float) (-1.0*vncCanvas.getTop()/zoom.getZoom()));
		// Ajustamos la posicion absoluta
		event.offsetLocation(((float)vncCanvasActivity.absoluteXPosition/zoom.getZoom()),
				((float)vncCanvasActivity.absoluteYPosition/zoom.getZoom()));

		return vncCanvas.processPointerEvent(event, false);


	}

}
