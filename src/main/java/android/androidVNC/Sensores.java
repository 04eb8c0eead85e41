package android.androidVNC;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.SensorListener;
import android.hardware.SensorManager;

import org.openintents.hardware.SensorManagerSimulator;
import org.openintents.provider.Hardware;

public class Sensores {
	private AndroidLog log;
	private final int MOVER = 20;// Desplazamiento en pixeles que se aplica en cada lectura del sensor
	private float ejex, ejey, ejez;// captura de la posicion inicial realizada
	private final int EJEX = 0;
	private final int EJEY = 1;
	private final int EJEZ = 2;
	private VncCanvas vncCanvas;
	private boolean registrar_posicion;
	private VncCanvasActivity vncCanvasActivity;
	private Notificacion notificacion;
    private static Sensores instancia= null;
    
    private SensorManager sensors;

	static final int ACELEROMETRO = 0;
	static final int ORIENTACION = 1;
	static final int BRUJULA = 2;
    private static final String TAG = "SENSORES";

	private Sensores(VncCanvasActivity vnccanvasactivity,VncCanvas vnccanvas) {
		vncCanvas = vnccanvas;
		vncCanvasActivity = vnccanvasactivity;
		registrar_posicion = true;
		notificacion = Notificacion.Instancia(vncCanvasActivity);
		log = AndroidLog.Instancia();

		Hardware.mContentResolver = vncCanvasActivity.getContentResolver();
		sensors = new SensorManagerSimulator((SensorManager) vncCanvasActivity.getSystemService(Context.SENSOR_SERVICE));

		Intent intent = new Intent(Intent.ACTION_VIEW, Hardware.Preferences.CONTENT_URI);
		vncCanvasActivity.startActivity(intent);
		SensorManagerSimulator.connectSimulator();
		quitar();
	}

	private SensorListener sensorlistener = new SensorListener() {

		@Override
		public void onAccuracyChanged(int sensor, int accuracy) {
			// Para el acelerometro y la orientacion no es relevante

		}

		@Override
		public void onSensorChanged(int sensor, float[] values) {
			int movex = 0, movey = 0;
			// La interfaz antigua entrega los identificadores SENSOR_*; la orientacion usa los umbrales del acelerometro
			if (sensor == SensorManager.SENSOR_ACCELEROMETER || sensor == SensorManager.SENSOR_ORIENTATION) {// Sensores del acelerometro
				if (registrar_posicion) {// Nos guardamos la primera posicion en la que se posiciono el dispositivo
					ejex = values[EJEX];
					ejey = values[EJEY];
					ejez = values[EJEZ];
					registrar_posicion = false;
				}

				if (values[EJEX] > (ejex + 10)) {//Para que solo se mueva fuera del umbral de los 10
					movex = movex - MOVER;//conseguimos que se mueva el sentido contrario para que el movimiento sea natural
				} else if ((values[EJEX] + 10) < ejex) {
					movex = movex + MOVER;
				}
				if (values[EJEZ] > (ejez + 10)) {//Para que solo se mueva fuera del umbral de los 10
					movey = movey - MOVER;//conseguimos que se mueva el sentido contrario para que el movimiento sea natural
				} else if ((values[EJEZ] + 10) < ejez) {
					movey = movey + MOVER;
				}
				if (values[EJEY] > (ejey + 10)) {//Para que solo se mueva fuera del umbral de los 10
					movex = movex - MOVER;//conseguimos que se mueva el sentido contrario para que el movimiento sea natural
				} else if ((values[EJEY] + 10) < ejey) {
					movex = movex + MOVER;
				}

				vncCanvasActivity.absoluteXPosition += movex;// nos guardamos la posicion absoluta sobre
																						// el dispositivo donde se esta ejecutando
																						// la imagen remota

				vncCanvasActivity.absoluteYPosition += movey;

				if (vncCanvasActivity.absoluteXPosition < 0) {// si los extremos estan por encima o debajo de 0
					movex = 0;
					vncCanvasActivity.absoluteXPosition = 0;//no se puede mover mas
				}
				if (vncCanvasActivity.absoluteXPosition + vncCanvas.getWidth() > vncCanvas.getImageWidth()) {//si se sobrepasa al anchura de la vncCanvas
					movex = 0;
					vncCanvasActivity.absoluteXPosition = vncCanvasActivity.absoluteXPosition - MOVER;
				}
				if (vncCanvasActivity.absoluteYPosition < 0) {
					movey = 0;
					vncCanvasActivity.absoluteYPosition = 0;
				}
				if (vncCanvasActivity.absoluteYPosition + vncCanvas.getHeight() > vncCanvas.getImageHeight()) {//si se  sobrepasa la altura de la vncCanvas
					movey = 0;
					vncCanvasActivity.absoluteYPosition = vncCanvasActivity.absoluteYPosition - MOVER;
				}

				//Se mueve a la siguente posicion
				vncCanvas.scrollBy(movex, movey);

			} else if (sensor == SensorManager.SENSOR_PROXIMITY) {// Sensores del proximidad
				
			} else if (sensor == SensorManager.SENSOR_MAGNETIC_FIELD) {// Sensores del compás
				if (registrar_posicion) { // Nos guardamos la primera posicion en la que se posiciono el dispositivo
					ejex = 0;
					ejey = 0;
					ejez = 0;
					ejex = values[0];
					ejey = values[1];
					registrar_posicion = false;
				}
				
				if (values[1] > ejey) {
					movex = MOVER;
					vncCanvasActivity.absoluteXPosition += movex;// nos guardamos la posicion absoluta sobre
						// el dispositivo donde se esta ejecutando
						// la imagen remota
					ejey = values[1];
				} else if (values[1] < ejey) {
					movex = -MOVER;
					vncCanvasActivity.absoluteXPosition += movex;// nos guardamos la posicion absoluta sobre
						// el dispositivo donde se esta ejecutando
						// la imagen remota
					ejey = values[1];
				}
				if (values[0] < ejex) {
					movey = -MOVER;
					vncCanvasActivity.absoluteYPosition += movey;// nos guardamos la posicion absoluta sobre
						// el dispositivo donde se esta ejecutando
						// la imagen remota
					ejex = values[0];
				} else if (values[0] > ejex) {
					movey = MOVER;
					vncCanvasActivity.absoluteYPosition += movey;// nos guardamos la posicion absoluta sobre
						// el dispositivo donde se esta ejecutando
						// la imagen remota
					ejex = values[0];
				}
				if (vncCanvasActivity.absoluteXPosition < 0) {// si los extremos estan por encima o debajo de 0
					movex = 0;
					vncCanvasActivity.absoluteXPosition = 0;//no se puede mover mas
				}
				if (vncCanvasActivity.absoluteXPosition + vncCanvas.getWidth() > vncCanvas.getImageWidth()) {//si se sobrepasa al anchura de la vncCanvas
					movex = 0;
					vncCanvasActivity.absoluteXPosition = vncCanvasActivity.absoluteXPosition - MOVER;
				}
				if (vncCanvasActivity.absoluteYPosition < 0) {
					movey = 0;
					vncCanvasActivity.absoluteYPosition = 0;
				}
				if (vncCanvasActivity.absoluteYPosition + vncCanvas.getHeight() > vncCanvas.getImageHeight()) {//si se  sobrepasa la altura de la vncCanvas
					movey = 0;
					vncCanvasActivity.absoluteYPosition = vncCanvasActivity.absoluteYPosition - MOVER;
				}
				vncCanvas.scrollBy(movex, movey);//Se mueve a la siguente posicion
			}
		}
	};

	/**
	 * Registramos el sensor que se ha selecionado ("ACELEROMETRO","ORIENTACION","BRUJULA")
	 */
	public boolean registrar(int sensor) {//Se registrar un determinado sensor en especifico
		boolean ok=false;
		log.log(TAG, "Mostramos el escritorio en posición horizontal");
		notificacion.notificar("Mostramos el escritorio en posición horizontal");
		vncCanvasActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		switch (sensor) {
		case ACELEROMETRO:
			registrar_posicion = true;
			notificacion.notificar(vncCanvasActivity.getString(R.string.T_registrer_sensor), vncCanvasActivity.getString(R.string.I_accelerometer_panning));
			log.log(TAG, vncCanvasActivity.getString(R.string.I_accelerometer_panning));
			ok = sensors.registerListener(sensorlistener,SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
			break;

		case ORIENTACION:
			registrar_posicion = true;
			notificacion.notificar(vncCanvasActivity.getString(R.string.T_registrer_sensor), vncCanvasActivity.getString(R.string.I_orientation_panning));
			log.log(TAG, vncCanvasActivity.getString(R.string.I_orientation_panning));
			ok = sensors.registerListener(sensorlistener,SensorManager.SENSOR_ORIENTATION);
			break;
			
		case BRUJULA:
			registrar_posicion = true;
			notificacion.notificar(vncCanvasActivity.getString(R.string.T_registrer_sensor), vncCanvasActivity.getString(R.string.I_compass_panning));
			log.log(TAG, vncCanvasActivity.getString(R.string.I_compass_panning));
			ok = sensors.registerListener(sensorlistener,SensorManager.SENSOR_MAGNETIC_FIELD);
			break;

		default:
			new AlertDialog.Builder(vncCanvasActivity).setTitle(vncCanvasActivity.getString(R.string.no_sensor))
						.setMessage(vncCanvasActivity.getString(R.string.no_sensor_found))
						.setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(android.R.string.ok, null).show();
			log.log(TAG, "No se puede encontrar el sensor seleccionado");
			notificacion.notificar("No se puede encontrar el sensor seleccionado");
			vncCanvasActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			log.log(TAG, "Orientacion de la pantalla segun la posición del telefono");
		}
		return(ok);
	}

	/**
	 * Quitamos todos los sensores
	 */
	public void quitar() {		
		log.log(TAG, "Sensores desactivados");
		notificacion.notificar("Sensores desactivados");
		vncCanvasActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		log.log(TAG, "Orientacion de la pantalla segun la posición del telefono");
		sensors.unregisterListener(sensorlistener);
		notificacion.notificar(vncCanvasActivity.getString(R.string.T_unregistrer_sensor),vncCanvasActivity.getString(R.string.T_unregistrer_sensor));
		log.log(TAG, vncCanvasActivity.getString(R.string.T_unregistrer_sensor));
		registrar_posicion = true;
	}
	
	/**
	 * Quitamos el sensor recibido como parametro (ACELEROMETRO,ORIENTACION o BRUJULA)
	 */
	public void quitar(int sensor) {//Se quita un sensor en especifico

		vncCanvasActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		log.log(TAG, "Orientacion de la pantalla segun la posición del telefono");
		
			switch (sensor) {
			case ACELEROMETRO:
				notificacion.notificar(vncCanvasActivity.getString(R.string.T_unregistrer_sensor),vncCanvasActivity.getString(R.string.I_no_accelerometer_panning));
				log.log(TAG, vncCanvasActivity.getString(R.string.I_no_accelerometer_panning));
				sensors.unregisterListener(sensorlistener,SensorManager.SENSOR_ACCELEROMETER);
				break;
			case ORIENTACION:
				notificacion.notificar(vncCanvasActivity.getString(R.string.T_unregistrer_sensor),vncCanvasActivity.getString(R.string.I_no_orientation_panning));
				log.log(TAG, vncCanvasActivity.getString(R.string.I_no_orientation_panning));
				sensors.unregisterListener(sensorlistener,SensorManager.SENSOR_ORIENTATION);
				break;
			case BRUJULA:
				notificacion.notificar(vncCanvasActivity.getString(R.string.T_unregistrer_sensor),vncCanvasActivity.getString(R.string.I_no_compass_panning));
				log.log(TAG, vncCanvasActivity.getString(R.string.I_no_compass_panning));
				sensors.unregisterListener(sensorlistener,SensorManager.SENSOR_MAGNETIC_FIELD);
				break;
			}
	}
	
	static synchronized Sensores Instancia( VncCanvasActivity vnccanvasactivity, VncCanvas vnccanvas){
    	if ( instancia == null) {
    		instancia =new Sensores(vnccanvasactivity,vnccanvas);
    	}
    	  return(instancia);
    }

    @Override
    protected void finalize() {
    	instancia=null;
    }
    
    static boolean instanciado(){
    	return(instancia != null);
    }

}
