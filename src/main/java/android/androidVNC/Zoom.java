package android.androidVNC;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;
import android.view.Display;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;

public class Zoom {
	private float zoom;
	private final float variacion;
	private boolean first_time;
	private int ancho;
	private int alto;

	private int absoluteX;
	private int absoluteY;
	private int scrollXini;// nos guardamos el valor del scrollX inicial para en caso necesario volver a el
	private int scrollYini;// nos guardamos el valor del scrollY inicial para en caso necesario volver a el
	final float MIN_ZOOM = 0.6f; // zoom minimo permitido
	final float MAX_ZOOM = 1.6f; // zoom maximo permitido
	final int IN = 0; // aumentar el zoom
	final int OUT = 1; // disminuir el zoom

	private VncCanvas vncCanvas;
	private VncCanvasActivity vncCanvasActivity;
	private static Zoom instancia= null;
	private static final String TAG = "ZOOM";
	private static Matrix matriz;

	/**
	 * Creamos el objeto Zoom
	 */
	private Zoom(VncCanvas vnccanvas,VncCanvasActivity vnccanvasactivity) {
		zoom = 1.0f;
		variacion = 0.1f;

		first_time = true;
		ancho = 0;
		alto = 0;

		absoluteX = 0;
		absoluteY = 0;
		scrollXini = 0;
		scrollYini = 0;
		
		vncCanvas = vnccanvas;
		vncCanvasActivity = vnccanvasactivity;
		matriz = new Matrix();
	}
	
    static synchronized Zoom Instancia(VncCanvasActivity vnccanvasactivity,VncCanvas vnccanvas){
    	if ( instancia == null) {
    		instancia =new Zoom(vnccanvas,vnccanvasactivity);
    	}
    	  return(instancia);
    }

    /**
     * Guarda el ancho alto scrollX y scrollY originales
     */
	private void guardar_datos_iniciales() {
		if (first_time) {
			ancho = vncCanvas.bitmapData.framebufferwidth;
			alto = vncCanvas.bitmapData.framebufferheight;
			scrollXini = vncCanvas.getScrollX();
			scrollYini = vncCanvas.getScrollY();
			absoluteX = vncCanvasActivity.absoluteXPosition;
			absoluteY = vncCanvasActivity.absoluteYPosition;
			zoom=1.0f;
			first_time = false;
		}
	}

	/**
	 * Incrementar zoom.
	 */
	public boolean zoom_in() {

		return (zoom(vncCanvas, vncCanvasActivity, IN));
	}

	/**
	 * Reducir zoom.
	 */
	public boolean zoom_out() {

		return (zoom(vncCanvas, vncCanvasActivity, OUT));
	}

	/**
	 * Redondea un double o float a los decimales deseados
	 */
	public static double round(double val, int places) {
        long factor = (long)Math.pow(10,places);
 
        val = Math.round(val * factor);
 
        return val / factor;
    }
	
	/**
	 * Establece el zoom que se pasa por parametro
	 * @param mode (IN o OUT)
	 */
	private boolean zoom(VncCanvas vncCanvas,
			VncCanvasActivity vncCanvasActivity, int mode) {
		
		boolean ok=false;
		Notificacion notificacion= Notificacion.Instancia(vncCanvasActivity);

		guardar_datos_iniciales();

		if (mode == IN) {
			zoom = zoom+ variacion;
		} else {
			zoom = zoom- variacion;
		}

		zoom=(float) round(zoom,2);
		Log.d(TAG,"Zoom: " + zoom);
		if (zoom < MAX_ZOOM && zoom > MIN_ZOOM) {

			notificacion.notificar("Zoom realizado","Zoom establecido en " + zoom + "%");
			AndroidLog.Instancia().log(TAG,"Zoom establecido en " + zoom + "%");
			matriz.setScale(zoom, zoom); // Se escala la matriz con los datos recibidos
			vncCanvas.setImageMatrix(matriz); // Las coordenadas de la imagen seran indicadas por la matriz
			vncCanvas.setScaleType(ImageView.ScaleType.MATRIX); // El tipo implica multiplicar por la matriz



			vncCanvas.bitmapData.framebufferheight = (int) (alto
					* zoom);
			vncCanvas.bitmapData.framebufferwidth = (int) (ancho
					* zoom);

			Display display = vncCanvasActivity.getWindowManager()
					.getDefaultDisplay();


			Rect pantalla = new Rect(
					(vncCanvasActivity.absoluteXPosition),
					(vncCanvasActivity.absoluteYPosition),
					(vncCanvasActivity.absoluteXPosition + display
							.getWidth()),
					(vncCanvasActivity.absoluteYPosition + display
							.getHeight()));
			// Si el raton se muestra ne la pantalla actual
			// seguira mostrandolo, en otro caso se mostrara en el centro
			if (pantalla.contains(vncCanvas.mouseX,
					vncCanvas.mouseY)) {
				Log.d(TAG,"El puntero se muestra por pantalla");
				vncCanvasActivity.absoluteXPosition = (int) ((vncCanvas.mouseX * zoom)-(vncCanvas.getWidth()/2));
				vncCanvasActivity.absoluteYPosition = (int) ((vncCanvas.mouseY * zoom)-(vncCanvas.getHeight()/2));
			} else {
				Log.d(TAG,"El puntero NO se muestra por pantalla");
				vncCanvas.mouseX = (int) ((vncCanvasActivity.absoluteXPosition)+ (vncCanvas
						.getWidth()/(2*zoom)));
				vncCanvas.mouseY = (int) ((vncCanvasActivity.absoluteYPosition)+ (vncCanvas
						.getHeight()/(2*zoom)));
			}
			vncCanvas.warpMouse(vncCanvas.mouseX, vncCanvas.mouseY);

			int scrolla = vncCanvasActivity.absoluteXPosition;
			int scrollb = vncCanvasActivity.absoluteYPosition;


			//Si la posicion absoluta + la altura son superiores al maximo permitido
			//igualamos a la anchura del escritorio menos el scroll
			//En caso contrario si es negativo se iguala a 0
			if (scrolla < 0) {
				scrolla = 0;
				vncCanvasActivity.absoluteXPosition = scrolla;
			} else if (vncCanvasActivity.absoluteXPosition + vncCanvas.getWidth() > vncCanvas.bitmapData.framebufferwidth) {
				scrolla = vncCanvas.bitmapData.framebufferwidth
						- vncCanvas.getWidth();
				vncCanvasActivity.absoluteXPosition = scrolla;
			}

			if (scrollb < 0) {
				scrollb = 0;
				vncCanvasActivity.absoluteYPosition = scrollb;
			}else if (vncCanvasActivity.absoluteYPosition + vncCanvas.getHeight() > vncCanvas.bitmapData.framebufferheight) {
				scrollb = vncCanvas.bitmapData.framebufferheight
						- vncCanvas.getHeight() - vncCanvas.getTop();
				vncCanvasActivity.absoluteYPosition = scrollb;
			}
			vncCanvas.scrollTo(scrolla, scrollb);

			try {
				vncCanvas.bitmapData.rfb
						.writeFramebufferUpdateRequest(
								vncCanvasActivity.absoluteXPosition,
								vncCanvasActivity.absoluteYPosition,
								display.getWidth(),
								display.getHeight(), true);
				Log.d(TAG,"WriteFrameBuffer");
				ok=true;
				} catch (IOException e) {
				notificacion.notificar(
						vncCanvasActivity.getString(R.string.imposible_zoom),
						vncCanvasActivity.getString(R.string.cause)+ ": "+ e.toString());
				new AlertDialog.Builder(vncCanvasActivity)
						.setTitle(vncCanvasActivity.getString(R.string.imposible_zoom))
						.setMessage(vncCanvasActivity.getString(R.string.cause)+ ": "+ e.toString())
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton(android.R.string.ok, null).show();
			}
				
		} else {
			if (mode == IN) {
				zoom = zoom-variacion;
			} else {
				zoom = zoom+variacion;
			}
			new AlertDialog.Builder(vncCanvasActivity)
					.setTitle(vncCanvasActivity.getString(R.string.max_zoom))
					.setMessage(vncCanvasActivity.getString(R.string.no_scale))
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton(android.R.string.ok, null).show();
		}
		
		return(ok);
	}

	/**
	 * Metodo que pone todo a su estado inicial
	 */
	public void reset() {
		guardar_datos_iniciales();
		if (!first_time) {
			new AlertDialog.Builder(vncCanvasActivity)
					.setTitle(vncCanvasActivity.getString(R.string.reset))
					.setMessage(vncCanvasActivity.getString(R.string.initial_pos))
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Log.d(TAG,"Entro en el reset");
									zoom=1.0f;
									matriz.setScale(zoom, zoom); // Se escala la matriz con los datos recibidos
									vncCanvas.setImageMatrix(matriz); // Las coordenadas de la imagen seran indicadas por la matriz
									vncCanvas.setScaleType(ImageView.ScaleType.MATRIX);
									vncCanvas.scrollTo(scrollXini,scrollYini);
									vncCanvas.bitmapData.framebufferwidth = ancho;
									vncCanvas.bitmapData.framebufferheight = alto;
									vncCanvasActivity.absoluteXPosition = absoluteX;
									vncCanvasActivity.absoluteYPosition = absoluteY;
									vncCanvas.warpMouse(
											vncCanvasActivity.absoluteXPosition + vncCanvas.getWidth(),
											vncCanvasActivity.absoluteYPosition + vncCanvas.getHeight());
									first_time = true;
								}
							}).setNegativeButton(android.R.string.cancel, null).show();
		} else {
			Toast.makeText(vncCanvasActivity, vncCanvasActivity.getString(R.string.no_zoom), Toast.LENGTH_SHORT).show();
		}

	}

	public float getZoom() {
		return zoom;
	}

	public static Matrix getMatrix() {
		return matriz;
	}
	
	/**
	 * Destructor
	 */
	@Override
	protected void finalize() {
		instancia=null;
	}
	
}
